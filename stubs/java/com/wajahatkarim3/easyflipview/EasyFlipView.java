/*
 * Stand-in for com.wajahatkarim3.easyflipview.EasyFlipView, which no registry serves: a card with
 * two sides given as its two children, the back side first and the front side second. It starts
 * showing the front; flipTheView shows the other side (without the flip animation).
 */
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState {
        FRONT_SIDE, BACK_SIDE
    }

    private FlipState flipState = FlipState.FRONT_SIDE;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public FlipState getCurrentFlipState() {
        return flipState;
    }

    public void flipTheView() {
        flipState = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        showSide();
    }

    private void showSide() {
        View back = getChildAt(0);
        View front = getChildAt(1);
        if (back != null && front != null) {
            back.setVisibility(flipState == FlipState.BACK_SIDE ? VISIBLE : GONE);
            front.setVisibility(flipState == FlipState.FRONT_SIDE ? VISIBLE : GONE);
        }
    }
}
