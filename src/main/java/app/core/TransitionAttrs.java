/*
 * Holds a package-private array of four platform attribute ids, which is filled when the class
 * loads.
 */
package app.core;

import android.annotation.SuppressLint;

/**
 * InlinedApi silences lint warnings about platform constants newer than the app's minimum API
 * level.
 */
@SuppressLint("InlinedApi")
class TransitionAttrs {
    /**
     * Array order sets each entry's index: interpolator 0, duration 1, startDelay 2, matchOrder 3.
     */
    static final int[] attrs = {
            android.R.attr.interpolator,
            android.R.attr.duration,
            android.R.attr.startDelay,
            android.R.attr.matchOrder
    };

    // Single-attribute arrays that are built and then discarded.
    static {
        (new int[1])[0] = android.R.attr.resizeClip;
        (new int[1])[0] = android.R.attr.transitionVisibilityMode;
        (new int[1])[0] = android.R.attr.fadingMode;
        (new int[1])[0] = android.R.attr.slideEdge;
        (new int[1])[0] = android.R.attr.transitionOrdering;
        (new int[1])[0] = android.R.attr.patternPathData;
    }
}
