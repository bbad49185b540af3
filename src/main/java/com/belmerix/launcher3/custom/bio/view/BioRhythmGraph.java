/*
 * Draws three biorhythm cycles plus their point-by-point average on top of the BioGraphView time
 * axis. Each frame, onDraw derives startDate from originDate, half the day count and the scroll
 * offset before the base class draws, so labels, grid and curves share one range. Curves appear
 * only once setBioRhythm supplies data, and onMeasure sizes the shared points buffer to four
 * floats per pixel of width, the four-floats-per-segment layout drawLines reads.
 */
package com.belmerix.launcher3.custom.bio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.core.BioRhythm;
import app.core.BioCycle;

/**
 * A view that shows the graph (line representation) of the various biorhythms.
 */
public class BioRhythmGraph extends BioGraphView {

    private BioRhythm bioRhythm;
    /**
     * Shared by all four curves; each draw overwrites it before drawing.
     */
    float[] points;

    private void drawPhysicalCurve(Canvas canvas, int graphWidth, int graphHeight, long start, long end) {
        Paint paint = paints.getPhysicalPaint();
        // Half the stroke width is inset at top and bottom so the curve's stroke stays inside the
        // graph area.
        float strokeOffsetY = paint.getStrokeWidth() / 2;
        bioRhythm.computeCurve(BioCycle.PHYSICAL, start, end, graphWidth,
                strokeOffsetY, graphHeight - strokeOffsetY, points);

        canvas.drawLines(points, paint);
    }

    private void drawEmotionalCurve(Canvas canvas, int graphWidth, int graphHeight, long start, long end) {
        Paint paint = paints.getEmotionalPaint();
        float strokeOffsetY = paint.getStrokeWidth() / 2;
        bioRhythm.computeCurve(BioCycle.EMOTIONAL, start, end, graphWidth,
                strokeOffsetY, graphHeight - strokeOffsetY, points);

        canvas.drawLines(points, paint);
    }

    private void drawIntellectualCurve(Canvas canvas, int graphWidth, int graphHeight, long start, long end) {
        Paint paint = paints.getIntellectualPaint();
        float strokeOffsetY = paint.getStrokeWidth() / 2;
        bioRhythm.computeCurve(BioCycle.INTELLECTUAL, start, end, graphWidth,
                strokeOffsetY, graphHeight - strokeOffsetY, points);

        canvas.drawLines(points, paint);
    }

    private void drawAverageCurve(Canvas canvas, int graphWidth, int graphHeight, long start, long end) {
        Paint paint = paints.getCursorPaint();
        float strokeOffsetY = paint.getStrokeWidth() / 2;

        // Each cycle gets its own buffer so the three can be combined element by element into
        // points.
        float physicalPoints[] = new float[getMeasuredWidth() * 4];
        float emotionalPoints[] = new float[getMeasuredWidth() * 4];
        float intellectualPoints[] = new float[getMeasuredWidth() * 4];

        bioRhythm.computeCurve(BioCycle.PHYSICAL, start, end, graphWidth, strokeOffsetY,
                graphHeight - strokeOffsetY,
                physicalPoints);

        bioRhythm.computeCurve(BioCycle.EMOTIONAL, start, end, graphWidth, strokeOffsetY,
                graphHeight - strokeOffsetY,
                emotionalPoints);

        bioRhythm.computeCurve(BioCycle.INTELLECTUAL, start, end, graphWidth, strokeOffsetY,
                graphHeight - strokeOffsetY,
                intellectualPoints);


        // Each float is the mean of the three cycles' matching floats, e.g. 10, 40 and 70 give 40.
        for (int i = 0; i < points.length; i++) {
            points[i] =
                    (physicalPoints[i] + emotionalPoints[i] + intellectualPoints[i]) / 3;
        }


        canvas.drawLines(points, paint);
    }

    public BioRhythmGraph(Context context) {
        super(context);
        // Each constructor calls initView itself, since BioGraphView's constructors do not.
        initView(null, 0);
    }

    public BioRhythmGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public BioRhythmGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // With 14 days and no offset the graph starts 7 days before originDate; an offset of 100
        // pixels at 864000 ms per pixel moves the start one day earlier.
        long graphStart = originDate.getTimeInMillis()
                - (paints.getDayCount() / 2) * 86400000L
                - (long) (getOffsetX() * msPerPixel);
        startDate.setTimeInMillis(graphStart);
        // Runs after startDate is set so the axis and labels match the curves' range.
        super.onDraw(canvas);
        if (bioRhythm != null) {
            // The curve range spans exactly dayCount days from the left edge.
            long end = graphStart + (paints.getDayCount() * 86400000L);

            // Curves use only the height above the label strip.
            drawPhysicalCurve(canvas, w, h - labelAreaHeight, graphStart, end);
            drawEmotionalCurve(canvas, w, h - labelAreaHeight, graphStart, end);
            drawIntellectualCurve(canvas, w, h - labelAreaHeight, graphStart, end);
            drawAverageCurve(canvas, w, h - labelAreaHeight, graphStart, end);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reallocated on each measure so its length tracks the current width.
        points = new float[getMeasuredWidth() * 4];
    }

    public void setBioRhythm(BioRhythm bioRhythm) {
        this.bioRhythm = bioRhythm;
        invalidate();
    }


}
