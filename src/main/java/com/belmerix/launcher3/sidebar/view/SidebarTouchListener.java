/*
 * Detects one horizontal swipe per gesture on the sidebar handle. It records the down point, then
 * waits for movement past a density-scaled distance that is wider than it is tall. It calls
 * onSwipeLeft or onSwipeRight once. That callback's return value is what the listener reports for
 * the rest of the gesture.
 */
package com.belmerix.launcher3.sidebar.view;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the sidebar handle that reports a horizontal swipe once the finger has moved
 * far enough sideways. A callback that returns false leaves the gesture unhandled.
 */
public abstract class SidebarTouchListener implements View.OnTouchListener {

    private static final float SWIPE_DISTANCE_DP = 16f;

    /**
     * 16dp turned into pixels with the system density; for example, density 2.75 gives 44px.
     */
    private final float swipeDistance =
            SWIPE_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density;

    private float downX;
    private float downY;
    private boolean reported;
    private boolean handled;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                reported = false;
                handled = false;
                // Consuming the down event is what makes the view send the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (reported) {
                    // After a swipe has been reported, later moves don't report again; they return
                    // the callback's answer.
                    return handled;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // For example, with a 44px threshold, dx -50 and dy 20 pass (50 > 44 and 50 > 20),
                // so onSwipeLeft is called.
                if (Math.abs(dx) > swipeDistance && Math.abs(dx) > Math.abs(dy)) {
                    reported = true;
                    handled = dx < 0 ? onSwipeLeft() : onSwipeRight();
                    return handled;
                }
                // Below the threshold the gesture stays claimed so that later moves keep arriving.
                return true;
            default:
                // Up, cancel and other actions return whether a swipe was handled, which is false
                // if none happened.
                return handled;
        }
    }

    public abstract boolean onSwipeLeft();

    public abstract boolean onSwipeRight();
}
