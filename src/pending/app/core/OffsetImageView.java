/*
 * Displays an ad image that is fetched in the background, stays invisible until a played-seconds
 * count reaches its resolved offset, and on click opens the click URL and sends click tracking.
 */
package app.core;

import android.content.Context;
import android.view.View;

public class OffsetImageView extends BaseImageView implements View.OnClickListener {
    AdData adData;
    int position;

    /**
     * Null means not yet resolved; once resolved, the offset is reused for the view's lifetime.
     */
    Integer cachedOffset = null;

    OffsetImageView(final Context context, final AdData adData, final int position) {
        super(context);
        this.adData = adData;
        this.position = position;
        // An offset of zero or below, including the -1 default, leaves the view visible from the
        // start.
        if (getOffset() > 0)
            setVisibility(INVISIBLE);

        loadImage();
        setOnClickListener(this);
    }

    private void loadImage() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final UrlTracker.TrackerResult result = UrlTracker.fetch(adData.image.url);
                // Only a 200 response sets the bitmap; any other result leaves the view empty with
                // no retry.
                if (result != null && result.statusCode == 200) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(result.bitmap);
                        }
                    });
                }
            }
        });
    }

    void showIfReady(int seconds) {
        // With offset 5, a call with 4 does nothing and 5 or more shows the view; each later call
        // posts visibility again.
        if (seconds >= getOffset())
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                }
            });
    }

    int getOffset() {
        if (cachedOffset == null)
            cachedOffset = OffsetResolver.resolve(adData.offsets, position, -1);
        return cachedOffset;
    }

    @Override
    public void onClick(View v) {
        handleClick();
        ClickData clickData = adData.click;
        if (clickData != null) {
            if (!StringUtils.isBlank(clickData.url)) {
                beforeClickThrough();
                ActivityLauncher.launch(getContext(), clickData.url);
            }
            // Click tracking is sent whenever click data exists, even when there is no URL to
            // open.
            TrackingSender.send(clickData.trackingUrl, "click tracking");
        }
    }
}
