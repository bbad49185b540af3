/*
 * Declares the operations of a surface that draws Shape objects plainly, at a position, within
 * bounds, mapped between rectangles or combined with a bitmap. It also declares moveTo, addRect
 * and reset, a color setter and getPaint.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface DrawingSurface {
    void drawShape(Shape shape);
    void drawBitmapShape(Shape shape, int x, int y, Bitmap bitmap, int width, int height);
    void drawShapeBitmap(Shape shape, Bitmap bitmap);
    void drawMappedShape(Shape shape, RectF source, RectF destination);
    boolean hasShape(Shape shape);
    PermissionResultHandler getPaint();
    void drawShapeAt(Shape shape, int x, int y);
    void setColor(int color);
    void drawShapeBounds(Shape shape, int left, int top, int right, int bottom);
    void moveTo(float x, float y);
    void addRect(float left, float top, float right, float bottom);
    void reset();
}
