/*
 * Scales the text size by sizeRatio for both drawing and measuring, and shifts the baseline by how
 * much the height of the sample glyphs "1A" changes.
 */
package app.core;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BaselineScaleSpan extends MetricAffectingSpan {
    private final float sizeRatio;

    public BaselineScaleSpan(float sizeRatio) {
        super();
        this.sizeRatio = sizeRatio;
    }

    private void applyScale(TextPaint ds) {
        Rect rect = new Rect();
        ds.getTextBounds("1A", 0, 2, rect);
        // oldHeight is stored negated, so the sum added below is new height minus old height; e.g.
        // 20 px scaled by 0.5 to 10 px adds -10.
        final int oldHeight = rect.top - rect.bottom;

        ds.setTextSize(ds.getTextSize() * sizeRatio);

        ds.getTextBounds("1A", 0, 2, rect);
        final int newHeight = rect.bottom - rect.top;

        ds.baselineShift += oldHeight + newHeight;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyScale(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyScale(paint);
    }
}
