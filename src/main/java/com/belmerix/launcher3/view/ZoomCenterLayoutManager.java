/*
 * Linear layout that scales each child down the farther its centre is from the horizontal middle
 * of the list. Scales are recomputed after every layout pass and every horizontal scroll.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ZoomCenterLayoutManager extends LinearLayoutManager
{
    public ZoomCenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-distance scroll only reruns the scaling, so children are sized correctly before
        // the first real scroll.
        scrollHorizontallyBy(0, recycler, state);
    }

    // Children shrink the further their center is from the horizontal middle.
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int orientation = super.scrollHorizontallyBy(dx, recycler, state);

        final float middle = getWidth() / 2f;
        // The distance at which children reach their smallest size: 90% of half the width.
        final float unitScaleDistance = 0.9f * middle;
        final float unitScaleRate = -0.19999999f;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }

            final float childMiddle = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f;;
            final float d = Math.min(unitScaleDistance, Math.abs(middle - childMiddle));
            // Scale falls linearly from 1 at the middle to about 0.8 at unitScaleDistance and
            // stays there beyond it. Example: a width of 1000 gives a middle of 500 and a limit of
            // 450; a child centred at 275 is 225 away, so its scale is -0.2 * 0.5 + 1 = 0.9.
            final float scale = unitScaleRate * (d - 0)/(unitScaleDistance - 0) + 1;

            child.setScaleX(scale);
            child.setScaleY(scale);
        }

        // Returns the distance the superclass actually scrolled.
        return orientation;
    }
}
