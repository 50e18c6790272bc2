package app.layout;

import app.graph.EdgeLayout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Operations on edge geometry.
 */
public final class EdgeLayoutUtil {
  private EdgeLayoutUtil() {
  }

  /**
   * Reverses an edge geometry: the ports swap and the bends run the other way.
   * @param layout The geometry.
   */
  public static void reverse(EdgeLayout layout) {
    final Point2D source = layout.getSourcePoint();
    final Point2D target = layout.getTargetPoint();
    layout.setSourcePoint(target.getX(), target.getY());
    layout.setTargetPoint(source.getX(), source.getY());
    final List points = new ArrayList();
    for (int i = layout.pointCount() - 1; i >= 0; i--) {
      points.add(layout.getPoint(i));
    }
    layout.clearPoints();
    for (int i = 0; i < points.size(); i++) {
      layout.addPoint(((Point2D) points.get(i)).getX(), ((Point2D) points.get(i)).getY());
    }
  }
}
