package app.graph;

import app.groups.GroupKey;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph with geometry: a box per node and ports and bends per edge.
 */
public class LayoutGraph extends Graph {
  /**
   * Returns the live geometry of an edge.
   * @param edge The edge.
   * @return Its ports and bends.
   */
  public EdgeLayout getLayout(EdgeCursor edge) {
    if (edge.layout == null) {
      edge.layout = new EdgeLayout();
    }
    return edge.layout;
  }

  /**
   * Returns the live box of a node.
   * @param node The node.
   * @return Its box.
   */
  public NodeLayout getLayout(EdgeList node) {
    if (node.layout == null) {
      node.layout = new NodeLayout();
    }
    return node.layout;
  }

  /**
   * Returns the absolute source port of an edge.
   * @param edge The edge.
   * @return The port point.
   */
  public Point2D getSourcePoint(EdgeCursor edge) {
    return port(edge.source(), getLayout(edge).getSourcePoint());
  }

  /**
   * Returns the absolute target port of an edge.
   * @param edge The edge.
   * @return The port point.
   */
  public Point2D getTargetPoint(EdgeCursor edge) {
    return port(edge.target(), getLayout(edge).getTargetPoint());
  }

  /**
   * Returns the polyline of an edge: source port, bends and target port.
   * @param edge The edge.
   * @return A new list of points.
   */
  public List getPath(EdgeCursor edge) {
    final EdgeLayout layout = getLayout(edge);
    final List path = new ArrayList();
    path.add(getSourcePoint(edge));
    for (int i = 0; i < layout.pointCount(); i++) {
      path.add(layout.getPoint(i));
    }
    path.add(getTargetPoint(edge));
    return path;
  }

  /**
   * Returns the smallest rectangle that holds all node boxes and bends.
   * @return The rectangle, <code>null</code> for a graph without nodes.
   */
  public Rectangle2D getBoundingBox() {
    Rectangle2D box = null;
    for (EdgeCursor2 nc = nodes(); nc.valid(); nc.next()) {
      final NodeLayout n = getLayout(nc.node());
      final Rectangle2D r = new Rectangle2D.Double(n.getX(), n.getY(), n.getWidth(), n.getHeight());
      box = box == null ? r : box.createUnion(r);
    }
    for (NodeCursor ec = edges(); ec.valid() && box != null; ec.next()) {
      final EdgeLayout layout = getLayout(ec.current());
      for (int i = 0; i < layout.pointCount(); i++) {
        box.add(layout.getPoint(i));
      }
    }
    return box;
  }

  /**
   * Returns the group key of the source end of an edge, given by its port offset.
   * @param edge The edge.
   * @return The key, {@link GroupKey#NONE} for a port at the centre.
   */
  public GroupKey sourceGroupKey(EdgeCursor edge) {
    return GroupKey.at(getLayout(edge).getSourcePoint());
  }

  /**
   * Returns the group key of the target end of an edge, given by its port offset.
   * @param edge The edge.
   * @return The key, {@link GroupKey#NONE} for a port at the centre.
   */
  public GroupKey targetGroupKey(EdgeCursor edge) {
    return GroupKey.at(getLayout(edge).getTargetPoint());
  }

  private Point2D port(EdgeList node, Point2D offset) {
    final NodeLayout box = getLayout(node);
    return new Point2D.Double(box.getCenterX() + offset.getX(), box.getCenterY() + offset.getY());
  }
}
