package app.algorithms.router;

import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Geometry shared by the edge routers: node boxes, segment tests, edge scopes and paths.
 */
public final class RouteGeometry {
  static final double EPS = 1e-6;

  private RouteGeometry() {
  }

  /**
   * Returns the box of a node enlarged on every side.
   * @param graph The graph.
   * @param node The node.
   * @param d The enlargement.
   * @return A new rectangle.
   */
  public static Rectangle2D box(LayoutGraph graph, EdgeList node, double d) {
    final NodeLayout l = graph.getLayout(node);
    return new Rectangle2D.Double(l.getX() - d, l.getY() - d, l.getWidth() + 2 * d, l.getHeight() + 2 * d);
  }

  /**
   * Returns the boxes of all nodes but the ends of an edge, enlarged on every side.
   * @param graph The graph.
   * @param edge The edge.
   * @param d The enlargement.
   * @return The boxes.
   */
  public static List<Rectangle2D> obstacles(LayoutGraph graph, EdgeCursor edge, double d) {
    final List<Rectangle2D> boxes = new ArrayList<>();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (nc.node() != edge.source() && nc.node() != edge.target()) {
        boxes.add(box(graph, nc.node(), d));
      }
    }
    return boxes;
  }

  /**
   * Tells whether a segment passes through the inside of a box (touching its border does not count).
   * @param p The start of the segment.
   * @param q The end of the segment.
   * @param r The box.
   * @return Whether it does.
   */
  public static boolean hits(Point2D p, Point2D q, Rectangle2D r) {
    final double dx = q.getX() - p.getX();
    final double dy = q.getY() - p.getY();
    final double[] dir = {-dx, dx, -dy, dy};
    final double[] room = {p.getX() - r.getMinX(), r.getMaxX() - p.getX(), p.getY() - r.getMinY(), r.getMaxY() - p.getY()};
    double t0 = 0;
    double t1 = 1;
    for (int i = 0; i < 4; i++) {
      if (dir[i] == 0) {
        if (room[i] < 0) {
          return false;
        }
      } else if (dir[i] < 0) {
        t0 = Math.max(t0, room[i] / dir[i]);
      } else {
        t1 = Math.min(t1, room[i] / dir[i]);
      }
    }
    final double t = (t0 + t1) / 2;
    final double x = p.getX() + t * dx;
    final double y = p.getY() + t * dy;
    return t0 <= t1 && x > r.getMinX() + EPS && x < r.getMaxX() - EPS && y > r.getMinY() + EPS && y < r.getMaxY() - EPS;
  }

  /**
   * Counts the pairs of a path segment and a box that it passes through.
   * @param path The points of the path.
   * @param boxes The boxes.
   * @return The count.
   */
  public static int hits(List<Point2D> path, List<Rectangle2D> boxes) {
    int count = 0;
    for (int i = 0; i + 1 < path.size(); i++) {
      for (Rectangle2D r : boxes) {
        count += hits(path.get(i), path.get(i + 1), r) ? 1 : 0;
      }
    }
    return count;
  }

  /**
   * Counts the segments of some paths that segment pq crosses inside both, at a position up to tMax on pq.
   * @param p The start of the segment.
   * @param q The end of the segment.
   * @param paths The paths.
   * @param tMax The largest position on pq that counts (1 is the end).
   * @return The count.
   */
  static int crossings(Point2D p, Point2D q, List<List<Point2D>> paths, double tMax) {
    int count = 0;
    final double dx = q.getX() - p.getX();
    final double dy = q.getY() - p.getY();
    for (List<Point2D> path : paths) {
      for (int i = 0; i + 1 < path.size(); i++) {
        final Point2D a = path.get(i);
        final double ex = path.get(i + 1).getX() - a.getX();
        final double ey = path.get(i + 1).getY() - a.getY();
        final double den = dx * ey - dy * ex;
        if (Math.abs(den) > EPS) {
          final double ax = a.getX() - p.getX();
          final double ay = a.getY() - p.getY();
          final double t = (ax * ey - ay * ex) / den;
          final double u = (ax * dy - ay * dx) / den;
          count += t > EPS && t < tMax && u > EPS && u < 1 - EPS ? 1 : 0;
        }
      }
    }
    return count;
  }

  /**
   * Rounds a coordinate to the nearest multiple of a spacing.
   * @param v The coordinate.
   * @param spacing The spacing; none when not positive.
   * @return The rounded coordinate.
   */
  static double snap(double v, double spacing) {
    return spacing > 0 ? Math.round(v / spacing) * spacing : v;
  }

  /**
   * Returns the visible edges that are no self-loops and that the provider under a key accepts.
   * @param graph The graph.
   * @param key The key; all edges when no provider is registered under it.
   * @return The edges.
   */
  static List<EdgeCursor> edges(LayoutGraph graph, Object key) {
    final DataSource scope = key == null ? null : graph.getDataAccessor(key);
    final List<EdgeCursor> edges = new ArrayList<>();
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      if (!ec.current().isSelfLoop() && (scope == null || scope.getBool(ec.current()))) {
        edges.add(ec.current());
      }
    }
    return edges;
  }

  /**
   * Routes the edges of a scope one after another. The route function gets an edge and the
   * paths of the edges routed before and of those outside the scope; it returns the new path
   * (ports and bends in absolute coordinates) or <code>null</code> to keep the edge as it is.
   * @param graph The graph.
   * @param key The key of the scope.
   * @param route The route function.
   */
  public static void routeEach(LayoutGraph graph, Object key,
                               BiFunction<EdgeCursor, List<List<Point2D>>, List<Point2D>> route) {
    final List<EdgeCursor> todo = edges(graph, key);
    final Set<EdgeCursor> scope = new HashSet<>(todo);
    final List<List<Point2D>> fixed = new ArrayList<>();
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      if (!scope.contains(ec.current())) {
        fixed.add(graph.getPath(ec.current()));
      }
    }
    for (EdgeCursor e : todo) {
      final List<Point2D> path = route.apply(e, fixed);
      if (path != null) {
        write(graph, e, simplify(path));
      }
      fixed.add(graph.getPath(e));
    }
  }

  /**
   * Writes a path into an edge: its first and last points become the ports, the others the bends.
   * @param graph The graph.
   * @param edge The edge.
   * @param path The points in absolute coordinates.
   */
  static void write(LayoutGraph graph, EdgeCursor edge, List<Point2D> path) {
    final EdgeLayout l = graph.getLayout(edge);
    final NodeLayout s = graph.getLayout(edge.source());
    final NodeLayout t = graph.getLayout(edge.target());
    final Point2D a = path.get(0);
    final Point2D b = path.get(path.size() - 1);
    l.setSourcePoint(a.getX() - s.getCenterX(), a.getY() - s.getCenterY());
    l.setTargetPoint(b.getX() - t.getCenterX(), b.getY() - t.getCenterY());
    l.clearPoints();
    for (int i = 1; i + 1 < path.size(); i++) {
      l.addPoint(path.get(i).getX(), path.get(i).getY());
    }
  }

  /** Drops repeated inner points and inner points in line with their neighbours. */
  private static List<Point2D> simplify(List<Point2D> path) {
    final List<Point2D> out = new ArrayList<>();
    for (int i = 0; i < path.size(); i++) {
      final Point2D p = path.get(i);
      final int n = out.size();
      if (n > 0 && i + 1 < path.size() && out.get(n - 1).distance(p) < EPS) {
        continue;
      }
      if (n > 1) {
        final Point2D a = out.get(n - 2);
        final Point2D b = out.get(n - 1);
        if (Math.abs((b.getX() - a.getX()) * (p.getY() - a.getY()) - (b.getY() - a.getY()) * (p.getX() - a.getX())) < EPS) {
          out.remove(n - 1);
        }
      }
      out.add(p);
    }
    return out;
  }
}
