/*
 * Stand-in for AOSP Launcher3's discovery RatingView, which no registry serves: a row of five
 * stars, filled from the left up to the rating (0 to 5, fractions fill part of a star).
 */
package com.android.launcher3.discovery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingView extends View {

    private static final int MAX_STARS = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.LTGRAY);
        filledPaint.setColor(0xFFFFC107);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(MAX_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (16 * getResources().getDisplayMetrics().density)
                : MeasureSpec.getSize(heightMeasureSpec);
        int width = resolveSize(height * MAX_STARS, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getHeight(), getWidth() / (float) MAX_STARS);
        if (size <= 0) {
            return;
        }
        buildStar(size);
        for (int i = 0; i < MAX_STARS; i++) {
            canvas.save();
            canvas.translate(i * size, (getHeight() - size) / 2);
            canvas.drawPath(star, emptyPaint);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(star, filledPaint);
            }
            canvas.restore();
        }
    }

    /** A five-pointed star inside a square of the given size. */
    private void buildStar(float size) {
        star.reset();
        float centre = size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? outer : inner;
            float x = centre + (float) (radius * Math.cos(angle));
            float y = centre - (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
