/*
 * Spaces the cells of a GridLayoutManager grid. Each cell gets a full spacing on the outer sides
 * of its row and half a spacing toward neighbouring cells, so two adjacent halves add up to one
 * full gap. Right-to-left layouts swap the left and right insets. The layout manager is cast to
 * GridLayoutManager without a check.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingItemDecoration2(int spacing) {
        this.spacing = spacing;
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private static boolean isRtl(RecyclerView parent) {
        return parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = lp.getSpanIndex();
        int spanSize = lp.getSpanSize();

        // Example with spacing 16 and 3 spans: span 0 gets left 16 and right 8, span 1 gets 8 and
        // 8, span 2 gets left 8 and right 16.
        if (spanIndex == 0) {
            outRect.left = spacing;
        } else {
            outRect.left = spacing / 2;
        }

        // A cell counts as last in its row when its span range reaches the span count, so a cell
        // that spans several columns and fills the row also gets the full right inset.
        if (spanIndex + spanSize == spanCount) {
            outRect.right = spacing;
        } else {
            outRect.right = spacing / 2;
        }

        // Each item gets half a spacing above and below. Rows are therefore a full spacing apart,
        // but the top of the first row and the bottom of the last get only half.
        outRect.top = spacing / 2;
        outRect.bottom = spacing / 2;

        // Mirrors the horizontal insets so the full outer spacing lands on the visual row edges in
        // right-to-left layouts.
        if (isRtl(parent)) {
            int temp = outRect.left;
            outRect.left = outRect.right;
            outRect.right = temp;
        }
    }

}
