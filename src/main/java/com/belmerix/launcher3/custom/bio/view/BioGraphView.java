/*
 * Base view that draws a scrollable day-based time axis: month label, day numbers, a vertical line
 * at each day boundary, a highlighted column for today and a horizontal baseline. Time maps to x
 * through msPerPixel, set in onMeasure from the width and the theme's day count, with x measured
 * from startDate, which a subclass sets before calling onDraw. Subclasses must call initView from
 * their constructors to create the theme, gesture handling and text metrics, and touch scrolls
 * only after setCanScroll(true). The scroll position lives in scrollOffset, moved by scrollBy or
 * by a Scroller fling that keeps redrawing every 30 ms until it settles.
 */
package com.belmerix.launcher3.custom.bio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import app.core.TimeUtils;

public class BioGraphView extends View {
    protected BioGraphTheme paints;

    /**
     * Date the graph is centered on; the subclass shown derives startDate from it.
     */
    protected Calendar originDate = new GregorianCalendar();

    /**
     * Time at the left edge, x = 0; every x position is measured from it.
     */
    protected final Calendar startDate = new GregorianCalendar();
    @SuppressLint("SimpleDateFormat")
    private final DateFormat monthFormat = new SimpleDateFormat("MMMM");
    private float textHeight;
    private float labelBaseline;
    private float dayWidth;

    private float scrollOffset;
    private boolean scrollEnabled;
    private Scroller scroller;
    private GestureDetector gestureDetector;
    private ScrollGestureListener gestureListener;

    protected int labelAreaHeight;

    /**
     * Milliseconds per pixel; zero until onMeasure runs.
     */
    protected long msPerPixel;

    public BioGraphView(Context context) {
        super(context);
    }

    public BioGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BioGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The label strip is twice the month text height, with the height truncated before doubling;
     * e.g. top -12.6 and bottom 3 give textHeight 15.6 and a 30 pixel strip.
     */
    private void initMetrics() {
        Paint.FontMetrics monthFontMetrics = paints.getMonthTextPaint().getFontMetrics();
        labelBaseline = monthFontMetrics.bottom;

        textHeight = labelBaseline - monthFontMetrics.top;
        labelAreaHeight = (int) textHeight * 2;
    }

    protected void initView(AttributeSet attrs, int defStyle) {
        // The theme must exist before initMetrics, which reads its month text paint.
        paints = new BioGraphTheme(getContext(), attrs, defStyle);
        gestureListener = new ScrollGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        scroller = new Scroller(getContext());
        initMetrics();
    }

    protected void drawBackground(Canvas canvas, int width, int height) {
        // Draw background
        canvas.drawRect(
                0,
                0,
                width,
                height - labelAreaHeight,
                paints.getGridPaint());

        // Highlight today
        RectF todayRect = getDayRect(startDate);

        canvas.drawRect(todayRect, paints.getRangePaint());
    }

    /**
     * Draws dayCount + 1 vertical lines, one at each midnight from the start of startDate's day;
     * e.g. 14 days give 15 lines. When startDate falls mid-day, the first line lies left of x = 0.
     */
    private void drawDayGrid(Canvas canvas, int width, int height) {
        final Paint axisPaint = paints.getAxisPaint();
        long start = TimeUtils.startOfDay(startDate.getTimeInMillis());
        // line on end of each day
        for (int i = 0; i < paints.getDayCount() + 1; i++) {
            float x = xForTime(start);
            canvas.drawLine(x, 0, x, height - labelAreaHeight, axisPaint);
            start += 86400000L;

        }
    }

    private void drawBaseline(Canvas canvas, int width, int height) {
        // The baseline sits halfway down the area above the label strip, using integer division.
        float baseLineY = (height - labelAreaHeight) / 2;
        // base line
        canvas.drawLine(0,
                baseLineY,
                width,
                baseLineY,
                paints.getLinePaint());
    }


    protected void drawMonthLabel(Canvas canvas, int width, int height) {
        Calendar now = new GregorianCalendar();
        // The month is taken at the middle of the visible range, startDate plus half the day count
        // (7 days when the count is 14).
        long deltaTime = startDate.getTimeInMillis()
                + (paints.getDayCount() / 2) * 86400000L;
        now.setTimeInMillis(deltaTime);

        String monthLabel = monthFormat.format(now.getTime());
        canvas.drawText(monthLabel,
                width / 2,
                height - labelBaseline, paints.getMonthTextPaint());
    }

    protected void drawDayNumbers(Canvas canvas, int width, int height) {
        // Number of days. (+1 for last day)
        Calendar now = new GregorianCalendar();

        // labels are placed at the middle of each day
        long start = TimeUtils.startOfDay(startDate.getTimeInMillis())
                + 43200000L;

        // Each label sits at noon of its day, centered by the text paint, and shows the day of
        // month from Calendar.DATE.
        for (int i = 0; i < paints.getDayCount() + 1; i++) {
            float x = xForTime(start);
            now.setTimeInMillis(start);
            String label = String.valueOf(now.get(Calendar.DATE));
            canvas.drawText(label, x, height - textHeight, paints.getDayTextPaint());
            start += 86400000L;
        }
    }

    /**
     * Subtracts startDate and divides by msPerPixel with long division; e.g. a 1400 pixel width
     * over 14 days gives msPerPixel 864000, so a time 12 hours after startDate lands at x = 50.
     */
    protected float xForTime(long time) {
        time -= startDate.getTimeInMillis();
        return time / msPerPixel;
    }

    /**
     * Builds the column for the current day: x from the start of today, width dayWidth, height
     * down to the label strip.
     */
    private RectF getDayRect(Calendar calendar) {
        Calendar current = new GregorianCalendar();
        float xStart = xForTime(TimeUtils.startOfDay(current.getTimeInMillis()));
        return new RectF(xStart, 0,
                xStart + dayWidth,
                getHeight() - labelAreaHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While a fling runs, the scroller's x becomes the offset and another frame is scheduled
        // 30 ms later.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            postInvalidateDelayed(30L);
        }

        int width = getWidth();
        int height = getHeight();
        // Labels are drawn first, then the background rectangles over the graph area, then grid
        // lines and baseline on top of them.
        canvas.drawColor(paints.getBackgroundColor());
        // Draw the month label
        drawMonthLabel(canvas, width, height);

        // Draw the number labels.
        drawDayNumbers(canvas, width, height);

        // Draw the background colors
        drawBackground(canvas, width, height);

        drawDayGrid(canvas, width, height);

        // Draw the baseline
        drawBaseline(canvas, width, height);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the view no taller than it is wide: a taller spec is measured square.
        if (width < height) {
            setMeasuredDimension(width, width);
        } else {
            setMeasuredDimension(width, height);
        }

        // Scale comes from the measured width; e.g. width 700 and 14 days give dayWidth 50 and
        // msPerPixel 1728000.
        dayWidth = (((float) getMeasuredWidth()) / paints.getDayCount());
        msPerPixel = (long) (86400000F / dayWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // let the GestureDetector interpret this event
        if (scrollEnabled) {
            // Events are consumed and parents told not to intercept, so a scrolling parent cannot
            // take the drag; with scrolling off, the method returns false.
            gestureDetector.onTouchEvent(event);
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    public void setCanScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setOriginDate(Calendar calendar) {
        originDate = calendar;
        invalidate();
    }

    public void fling(float velocityX) {
        if (scrollEnabled) {
            scroller.forceFinished(true);
            // The fling is unbounded horizontally and fixed vertically; onDraw polls the scroller
            // for the new offset.
            scroller.fling((int) scrollOffset, 0, (int) velocityX, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE,
                    0, 0);
            invalidate();
        }
    }

    public void scrollBy(float distanceX) {
        if (scrollEnabled) {
            scroller.forceFinished(true);
            // A negative distance raises the offset, which the subclass turns into an earlier
            // start time.
            scrollOffset -= distanceX;
            invalidate();
        }
    }

    protected float getOffsetX() {
        return scrollOffset;
    }
}
