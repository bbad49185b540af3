package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Element drawn relative to an anchor on another element.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class PlotItem {

    protected Element element;
    protected Chart owner;
    protected Alignment alignment;
    protected int index;

    public PlotItem(Element element, Chart owner, Alignment alignment, int index) {
        this.element = element;
        this.owner = owner;
        this.alignment = alignment;
        this.index = index;
    }

    /**
     * Returns the anchor point for the current alignment.
     */
    protected Point computeAnchor() {
        if (alignment == Alignment.LEFT) {
            // LEFT means the middle between the rectangle's left edge and the element's point
            int x = element.getRect().left + (element.getPoint().x - element.getRect().left) / 2;
            return new Point(x, element.getPoint().y);
        } else if (alignment == Alignment.RIGHT) {
            // RIGHT means the middle between the element's point and the rectangle's right edge
            int x = element.getPoint().x + (element.getRect().right - element.getPoint().x) / 2;
            return new Point(x, element.getPoint().y);
        }
        // Any alignment other than LEFT or RIGHT anchors at the element's point.
        return element.getPoint();
    }

    public abstract void draw(Canvas canvas, Paint paint, int color);

    public abstract boolean contains(double x, double y);

    public abstract int getSize();

    public abstract Point getPosition();

    public abstract void update();

}
