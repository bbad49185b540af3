/*
 * Interpolates a Rect between a start and an end rectangle for property animations, computing each
 * of the four edges separately.
 */
package app.core;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator<Rect> {

    private Rect reuseRect;

    @Override
    public Rect evaluate(float fraction, Rect startRect, Rect endRect) {
        // Each edge is start + (end - start) * fraction, truncated toward zero; for example, left
        // edges 10 and 30 at fraction 0.25 give 10 + (int) 5.0 = 15.
        int left = startRect.left + (int) ((endRect.left - startRect.left) * fraction);
        int top = startRect.top + (int) ((endRect.top - startRect.top) * fraction);
        int right = startRect.right + (int) ((endRect.right - startRect.right) * fraction);
        int bottom = startRect.bottom + (int) ((endRect.bottom - startRect.bottom) * fraction);
        if (reuseRect == null) {
            return new Rect(left, top, right, bottom);
        }
        reuseRect.set(left, top, right, bottom);
        return reuseRect;
    }
}
