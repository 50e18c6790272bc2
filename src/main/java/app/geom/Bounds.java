package app.geom;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle in world coordinates.
 */
public class Bounds extends Rectangle2D.Double {
  /**
   * Creates a rectangle.
   * @param x The left border.
   * @param y The top border.
   * @param width The width.
   * @param height The height.
   */
  public Bounds(double x, double y, double width, double height) {
    super(x, y, width, height);
  }
}
