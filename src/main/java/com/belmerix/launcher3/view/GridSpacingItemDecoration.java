/*
 * Spaces RecyclerView items. For grid and staggered-grid managers it splits the horizontal spacing
 * across columns so the gaps come out equal, and for plain linear lists it pads both sides;
 * vertical spacing goes around or only between rows, depending on includeEdge.
 */
package com.belmerix.launcher3.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private boolean includeEdge;
    private int spacing;
    private int verticalSpacing;

    public GridSpacingItemDecoration(int spacing, int verticalSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Horizontal insets are shares of spacing chosen so one item's right plus its neighbour's left
     * sum to spacing. With includeEdge, spacing 30 and 3 spans, columns 0, 1 and 2 get left 30,
     * 20, 10 and right 10, 20, 30, so both outer edges get 30 and each inner gap 10 + 20 = 30.
     */
    private void computeOffsets(Rect outRect, int itemPos, int column, int spanCount) {
        if (this.includeEdge) {
            outRect.left = (this.spacing * (spanCount - column)) / spanCount;
            outRect.right = (this.spacing * (column + 1)) / spanCount;

            if (itemPos < spanCount) {
                outRect.top = this.verticalSpacing;
            }

            outRect.bottom = this.verticalSpacing;
        } else {
            // Without edges the same example gives left 0, 10, 20 and right 20, 10, 0, so the
            // outer edges get nothing, inner gaps are still 30, and only rows after the first get
            // a top gap.
            outRect.left = (this.spacing * column) / spanCount;
            outRect.right = (this.spacing * ((spanCount - 1) - column)) / spanCount;

            if (itemPos >= spanCount) {
                outRect.top = this.verticalSpacing;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPos = parent.getChildAdapterPosition(view);

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // The column is the position modulo the span count, which matches the layout only when
            // every item spans a single column.
            computeOffsets(outRect, itemPos, itemPos % spanCount, spanCount);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Staggered grids place items in whichever span is free, so the column comes from the
            // item's own layout params instead.
            computeOffsets(outRect, itemPos, ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex(), spanCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // This branch comes after the grid check because GridLayoutManager extends
            // LinearLayoutManager and would otherwise land here.
            outRect.right = this.spacing;
            outRect.left = this.spacing;

            if (this.includeEdge) {
                if (itemPos == 0) {
                    outRect.top = this.verticalSpacing;
                }

                outRect.bottom = this.verticalSpacing;
            } else if (itemPos > 0) {
                outRect.top = this.verticalSpacing;
            }
        }
    }
}
