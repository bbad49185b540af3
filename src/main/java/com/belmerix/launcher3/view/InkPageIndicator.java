/*
 * Draws a centred row of equal dots, sized in density-independent units, with one dot per adapter
 * page and the selected page's dot in a second paint. setViewPager registers the view as the
 * pager's page-change listener and reads the page count and current item; onPageSelected then
 * moves the highlight. onDraw reads the count again on each draw, while onMeasure uses the count
 * last stored by setViewPager or onDraw.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of page dots under a ViewPager: one dot per page, the current page's dot drawn in its own
 * colour. It follows the pager it is given through setViewPager.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float gap;

    private ViewPager viewPager;
    private int pageCount;
    private int currentPage;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InkPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Gives 8dp dots 12dp apart; at density 2 that is 16px dots with 24px gaps.
        dotDiameter = 8 * density;
        gap = 12 * density;
        // White at alpha 0x8a (138 of 255); setPageIndicatorColor replaces it.
        pagePaint.setColor(0x8affffff);
        currentPagePaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unhooks from any earlier pager so its page changes stop moving the highlight.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // A pager with no adapter yet gives zero dots.
        pageCount = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
        currentPage = viewPager.getCurrentItem();
        // requestLayout is needed because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    public void setPageIndicatorColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setCurrentPageIndicatorColor(int color) {
        currentPagePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 pages at density 2 this is 3·16 + 2·24 = 96px plus padding; Math.max keeps zero
        // pages from subtracting a gap.
        int width = (int) (getPaddingLeft() + getPaddingRight()
                + pageCount * dotDiameter + Math.max(0, pageCount - 1) * gap);
        int height = (int) (getPaddingTop() + getPaddingBottom() + dotDiameter);
        // resolveSize gives way to an exact or at-most size from the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            pageCount = viewPager.getAdapter().getCount();
        }
        float total = pageCount * dotDiameter + Math.max(0, pageCount - 1) * gap;
        // Centres the row inside the padding; when the view is narrower than the row, left falls
        // into the padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = dotDiameter / 2f;
        for (int i = 0; i < pageCount; i++) {
            // With left 0, 16px dots and 24px gaps, the centres fall at 8, 48 and 88.
            float cx = left + radius + i * (dotDiameter + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? currentPagePaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
