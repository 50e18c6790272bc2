package app.layoutbase;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeLayout;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.geom.Point2D;

/**
 * Derives port constraints from the current drawing.
 */
public class SketchRouter {
  private static final double EPSILON = 1e-6;

  /**
   * Stores for each edge the sides where it now leaves its source and enters its target.
   * @param graph The graph.
   * @param edges The edges.
   * @param sourceMap Receives the source constraints.
   * @param sourceFixed Whether the source ports are fixed.
   * @param targetMap Receives the target constraints.
   * @param targetFixed Whether the target ports are fixed.
   */
  public void route(LayoutGraph graph, NodeCursor edges, DataMap sourceMap, boolean sourceFixed,
      DataMap targetMap, boolean targetFixed) {
    for (; edges.valid(); edges.next()) {
      final EdgeCursor edge = edges.current();
      final EdgeLayout layout = graph.getLayout(edge);
      final int n = layout.pointCount();
      final Point2D source = graph.getSourcePoint(edge);
      final Point2D target = graph.getTargetPoint(edge);
      final byte sourceSide = side(graph.getLayout(edge.source()), source,
          n > 0 ? layout.getPoint(0) : target);
      final byte targetSide = side(graph.getLayout(edge.target()), target,
          n > 0 ? layout.getPoint(n - 1) : source);
      sourceMap.set(edge, PortConstraint.create(sourceSide, sourceFixed));
      targetMap.set(edge, PortConstraint.create(targetSide, targetFixed));
    }
  }

  /** The side of a box at port p where the segment towards q leaves it. */
  private static byte side(NodeLayout box, Point2D p, Point2D q) {
    final double left = p.getX() - box.getX();
    final double right = box.getX() + box.getWidth() - p.getX();
    final double top = p.getY() - box.getY();
    final double bottom = box.getY() + box.getHeight() - p.getY();
    final double min = Math.min(Math.min(left, right), Math.min(top, bottom));
    if (min <= EPSILON) {
      // On the border (or outside): the nearest side.
      return min == right ? PortConstraint.EAST : min == left ? PortConstraint.WEST
          : min == top ? PortConstraint.NORTH : PortConstraint.SOUTH;
    }
    final double vx = q.getX() - p.getX();
    final double vy = q.getY() - p.getY();
    if (vx == 0 && vy == 0) {
      return PortConstraint.ANY;
    }
    // Distances along the ray to the vertical and horizontal borders it meets.
    final double tx = vx == 0 ? Double.POSITIVE_INFINITY : (vx > 0 ? right : left) / Math.abs(vx);
    final double ty = vy == 0 ? Double.POSITIVE_INFINITY : (vy > 0 ? bottom : top) / Math.abs(vy);
    if (tx <= ty) {
      return vx > 0 ? PortConstraint.EAST : PortConstraint.WEST;
    }
    return vy > 0 ? PortConstraint.SOUTH : PortConstraint.NORTH;
  }
}
