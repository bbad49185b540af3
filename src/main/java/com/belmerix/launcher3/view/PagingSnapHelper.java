/*
 * Makes a RecyclerView snap so that an item's leading edge lines up with the list's start padding,
 * like paging, rather than centring items the way LinearSnapHelper does. findSnapView picks the
 * item to snap to. calculateDistanceToFinalSnap measures how far that item's decorated start sits
 * from the start padding. Orientation helpers are created lazily and cached per instance, and
 * attach builds and attaches a helper in one call.
 */
package com.belmerix.launcher3.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagingSnapHelper extends androidx.recyclerview.widget.LinearSnapHelper {

    /**
     * Created for the first layout manager passed in and reused on every later call.
     */
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    /**
     * Returns nothing, so callers keep no reference to the helper after attaching it.
     */
    public static void attach(RecyclerView recyclerView) {
        PagingSnapHelper pagingSnapHelper = new PagingSnapHelper();
        pagingSnapHelper.attachToRecyclerView(recyclerView);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // Any LinearLayoutManager that does not scroll horizontally is measured with the
            // vertical helper.
            if (layoutManager.canScrollHorizontally()) {
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            }
        }

        return super.findSnapView(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Each axis gets the start offset only when the layout manager scrolls along it; the other
        // stays 0. Example: in a horizontal list, a target starting 30 px after the left padding
        // gives {30, 0}, a 30 px forward scroll.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Positive when the view starts after the padding edge, negative when it is partly scrolled
     * off before it.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView)
                - helper.getStartAfterPadding();
    }

    // Snaps to the first visible item while at least half of it shows, otherwise to the next one.
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleChildPosition = linearLayoutManager.findFirstVisibleItemPosition();

            final int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            // Once the last item is fully visible the list cannot scroll further, so no snap
            // target is returned and the list rests at its end.
            final boolean isLastItem = lastCompletelyVisibleItemPosition == layoutManager.getItemCount() - 1;

            // A null result tells the snap helper there is nothing to snap to.
            if (firstVisibleChildPosition == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View firstChild = layoutManager.findViewByPosition(firstVisibleChildPosition);
            // Example: a 200 px item whose decorated end is at 120 is more than half visible (120
            // >= 100), so it is chosen; with its end at 80, the next item is chosen instead. The
            // second test rejects an item that has scrolled fully off.
            if (helper.getDecoratedEnd(firstChild) >= helper.getDecoratedMeasurement(firstChild) / 2
                    && helper.getDecoratedEnd(firstChild) > 0) {
                return firstChild;
            } else {
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    return layoutManager.findViewByPosition(firstVisibleChildPosition + 1);
                }
            }
        }

        // For other layout managers, falls back to LinearSnapHelper's centre-based choice.
        return super.findSnapView(layoutManager);
    }

}
