package app.core;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A convenience base class for ImageViews that allows listeners to be notified easily.
 *
 */
abstract class  BaseImageView extends AppCompatImageView {
    protected OffsetResolver.InteractionListener listener;

    protected BaseImageView(final Context context) {
        super(context);
    }

    protected void notifyLeftApplication() {
        // Listener callbacks run on a background thread, so listeners must post any view work to
        // the UI thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Reading the field once means the null check and the call use the same listener,
                // even if it is cleared meanwhile.
                OffsetResolver.InteractionListener listener = BaseImageView.this.listener;
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    protected void notifyClicked() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                OffsetResolver.InteractionListener listener = BaseImageView.this.listener;
                if (listener != null) {
                    listener.onClicked();
                }
            }
        });
    }

    /**
     * Set the listener for interaction events.
     *
     * @param listener The listener for interaction events.
     */
    public void setInteractionListener(final OffsetResolver.InteractionListener listener) {
        // Passing null drops later notifications.
        this.listener = listener;
    }

}
