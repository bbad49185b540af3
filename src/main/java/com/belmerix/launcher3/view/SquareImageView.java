package com.belmerix.launcher3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * SquareImageView is an ImageView that is always as tall as it is wide
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Used to force the image to a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is taken from the measured width, so the height spec given by the parent is
        // ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
