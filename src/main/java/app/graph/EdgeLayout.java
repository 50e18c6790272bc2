package app.graph;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of an edge: its ports, as offsets from the centres of its end nodes, and its
 * bends in absolute coordinates.
 */
public class EdgeLayout {
  private final Point2D.Double sourcePort = new Point2D.Double();
  private final Point2D.Double targetPort = new Point2D.Double();
  private final List points = new ArrayList();

  /** @return A copy of the source port offset. */
  public Point2D getSourcePoint() {
    return (Point2D) sourcePort.clone();
  }

  /** @return A copy of the target port offset. */
  public Point2D getTargetPoint() {
    return (Point2D) targetPort.clone();
  }

  /**
   * Sets the source port offset from the centre of the source node.
   * @param dx The x offset.
   * @param dy The y offset.
   */
  public void setSourcePoint(double dx, double dy) {
    sourcePort.setLocation(dx, dy);
  }

  /**
   * Sets the target port offset from the centre of the target node.
   * @param dx The x offset.
   * @param dy The y offset.
   */
  public void setTargetPoint(double dx, double dy) {
    targetPort.setLocation(dx, dy);
  }

  /** @return The number of bends. */
  public int pointCount() {
    return points.size();
  }

  /**
   * Returns a bend.
   * @param i The position of the bend.
   * @return A copy of the bend.
   */
  public Point2D getPoint(int i) {
    return (Point2D) ((Point2D) points.get(i)).clone();
  }

  /**
   * Appends a bend.
   * @param x The x coordinate.
   * @param y The y coordinate.
   */
  public void addPoint(double x, double y) {
    points.add(new Point2D.Double(x, y));
  }

  /**
   * Moves a bend.
   * @param i The position of the bend.
   * @param x The new x coordinate.
   * @param y The new y coordinate.
   */
  public void setPoint(int i, double x, double y) {
    ((Point2D) points.get(i)).setLocation(x, y);
  }

  /** Removes all bends. */
  public void clearPoints() {
    points.clear();
  }
}
