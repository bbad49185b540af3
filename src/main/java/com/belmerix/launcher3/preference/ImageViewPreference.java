/*
 * Preference row that shows a Drawable in the image_view of its bound layout. setDrawable can be
 * called before or after binding: the drawable is stored, applied right away if a view is bound,
 * and applied again on every bind. Saved state is discarded, because restoring always passes an
 * empty state to the superclass.
 */
package com.belmerix.launcher3.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.home.horoscope.libra.theme.R;

public class ImageViewPreference extends Preference {

    private Drawable drawable;
    private ImageView imageView;

    public ImageViewPreference(Context context) {
        this(context, null);
    }

    public ImageViewPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public ImageViewPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        updateImageView();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        imageView = holder.itemView.findViewById(R.id.image_view);
        updateImageView();
    }

    /**
     * Does nothing until the first bind supplies the view.
     */
    private void updateImageView() {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(AbsSavedState.EMPTY_STATE);
    }
}
