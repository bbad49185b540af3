package com.belmerix.launcher3.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * RoundedSquareImageView is a RoundedImageView that is always as tall as it is wide
 */
public class RoundedSquareImageView extends RoundedImageView {

    public RoundedSquareImageView(Context context) {
        super(context);
    }

    public RoundedSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * Used to force the image to a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is copied from the measured width, so the height spec given by the parent is
        // ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
