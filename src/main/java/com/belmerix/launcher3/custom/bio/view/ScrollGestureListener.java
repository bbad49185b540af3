package com.belmerix.launcher3.custom.bio.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns horizontal drags and flings on a graph into scrolling of its time window.
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final BioGraphView view;

    public ScrollGestureListener(BioGraphView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Consuming the down event lets the detector report the scroll and fling that follow.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        view.scrollBy(distanceX);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        view.fling(velocityX);
        return true;
    }
}
