/*
 * Measures every row an adapter produces, reusing one view for each run of rows with the same view
 * type, and returns the largest measured width (0 for an empty adapter).
 */
package com.belmerix.launcher3.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * View measuring helpers.
 */
public final class MeasureUtil {

    private MeasureUtil() {
    }

    /** Width of the widest row the adapter makes, for sizing a popup list to its content. */
    public static int measureContentWidth(Context context, ListAdapter adapter) {
        // Throwaway parent so getView can inflate rows with layout params; it is never attached to
        // the screen.
        ViewGroup parent = new FrameLayout(context);
        // UNSPECIFIED lets each row report its natural, unconstrained width.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            // A new type resets the reused view so the adapter inflates a matching one. For types
            // 0, 0, 1, 0: row 0 inflates, row 1 reuses it, and rows 2 and 3 each inflate.
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, parent);
            itemView.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }
}
