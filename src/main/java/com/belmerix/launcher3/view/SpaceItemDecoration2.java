/*
 * Adds a fixed gap on the leading side of each item of a linear list, along the list's
 * orientation. Optional flags add space before the first item and after the last. The orientation
 * is read from the LinearLayoutManager on every call, and any other layout manager throws an
 * IllegalStateException.
 */
package com.belmerix.launcher3.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

    /**
     * Zero or a negative value turns off all offsets.
     */
    private final int space;
    private final boolean includeStart;
    private final boolean includeEnd;

    public SpaceItemDecoration2(int space) {
        this(space, false, false);
    }

    public SpaceItemDecoration2(int space, boolean includeStart, boolean includeEnd) {
        this.space = space;
        this.includeStart = includeStart;
        this.includeEnd = includeEnd;
    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("SpaceItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

    private int getTotalItemCount(RecyclerView parent) {
        return parent.getAdapter().getItemCount();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (space <= 0) {
            return;
        }

        // Because && binds tighter than ||, every item at layout position 1 or later gets the
        // leading gap, and position 0 gets it only when includeStart is set. Example with space 8
        // in a vertical list: item 0 gets top 0 (8 with includeStart), and items 1 onward get top
        // 8.
        if (includeStart && parent.getChildLayoutPosition(view) < 1 || parent.getChildLayoutPosition(view) >= 1) {
            if (getOrientation(parent) == RecyclerView.VERTICAL) {
                outRect.top = space;
            } else {
                outRect.left = space;
            }
        }
        // Uses the adapter position and the adapter's item count, so the trailing gap goes on the
        // last adapter item. The RecyclerView must have an adapter set.
        if (includeEnd && parent.getChildAdapterPosition(view) == getTotalItemCount(parent) - 1) {
            if (getOrientation(parent) == RecyclerView.VERTICAL) {
                outRect.bottom = space;
            } else {
                outRect.right = space;
            }
        }
    }
}
