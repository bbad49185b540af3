/*
 * Draws a circle centred on the anchor from computeAnchor, its radius taken from the element's
 * rectangle by owner chart mode and grown by an index; the constructor, draw and update recompute
 * both, and contains and getSize read the last stored values.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class CircleShape extends PlotItem {

  private int radius;
  private Point center;

  public CircleShape(Element element, Chart owner, Alignment align, int index) {
    super(element, owner, align, index);
    center = computeAnchor();
    updateRadius(index);
  }

  private int getRadius() {
    return radius;
  }

  @Override
  public boolean contains(double x, double y) {
    final int px = getPosition().x;
    final int py = getPosition().y;
    // Squared distances skip the square root: center (10,10), radius 5 and point (13,14) give 9 +
    // 16 = 25 ≤ 25, so a point on the edge counts as inside.
    double distSquared = Math.pow(x - px, 2) + Math.pow(y - py, 2);
    return distSquared <= Math.pow(radius, 2);
  }

  @Override
  public void draw(Canvas canvas, Paint paint, int index) {
    updateRadius(index);
    center = computeAnchor();
    canvas.drawCircle(center.x, center.y, radius, paint);
  }

  @Override
  public int getSize() {
    return 2 * getRadius();
  }

  @Override
  public Point getPosition() {
    return center;
  }

  @Override
  public void update() {
    // Uses the item's index field, while draw uses its index argument, so the two paths can leave
    // different radii.
    updateRadius(index);
    center = computeAnchor();
  }

  /**
   * Halves use integer division; for a 100×60 rect the halves are 50 and 30, giving 30 for
   * MINIMUM, 50 for ALL and (30 + 50) / 2 = 40 otherwise, before index is added.
   */
  private void updateRadius(int index) {
    if (owner == Chart.MINIMUM) {
      int shortHalf = Math.min(element.getRect().width() / 2,
          element.getRect().height() / 2);
      radius = shortHalf;
    } else if (owner == Chart.ALL) {
      int longHalf = Math.max(element.getRect().width() / 2,
          element.getRect().height() / 2);
      radius = longHalf;
    } else {
      int shortHalf = Math.min(element.getRect().width() / 2,
          element.getRect().height() / 2);
      int longHalf = Math.max(element.getRect().width() / 2,
          element.getRect().height() / 2);
      radius = (shortHalf + longHalf) / 2;
    }
    radius += index;
  }
}
