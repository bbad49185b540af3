/*
 * Draws a rounded rectangle around a chart element. The element's rect is grown on every side by
 * the inherited index field. The bounds are worked out once in the constructor and again in each
 * update() call, so they follow the element only after update() runs.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class RoundedRectMarker extends PlotItem {
    RectF bounds;

    public RoundedRectMarker(Element element, Chart chart, Alignment alignment, int size) {
        super(element, chart, alignment, size);
        computeBounds();
    }

    /**
     * Example: an element rect of 10,10,20,20 with index 3 gives bounds of 7,7,23,23.
     */
    private void computeBounds() {
        RectF rect = new RectF();
        rect.set(element.getRect());
        rect.left -= index;
        rect.top -= index;
        rect.right += index;
        rect.bottom += index;
        this.bounds = rect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int xPos) {
        float fX = xPos;
        canvas.drawRoundRect(this.bounds, fX, fX, paint);
    }

    @Override
    public int getSize() {
        // Returns the height of the grown bounds, so it includes twice the index.
        return (int) this.bounds.height();
    }

    @Override
    public Point getPosition() {
        return element.getPoint();
    }

    @Override
    public void update() {
        computeBounds();
    }

    @Override
    public boolean contains(double x, double y) {
        return bounds.contains((float) x, (float) y);
    }
}
