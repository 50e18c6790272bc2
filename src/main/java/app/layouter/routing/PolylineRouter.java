package app.layouter.routing;

import app.algorithms.router.RouteGeometry;
import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.LayoutGraph;
import app.layouter.overlap.OverlapRemovalStage;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Routes edges around the nodes that they would cross.
 */
public class PolylineRouter implements Layouter {
  /** The key of the edges to route. */
  public static final Object ROUTE_EDGE_KEY = "app.layouter.routing.PolylineRouter.ROUTE_EDGE_KEY";

  private double minimalDistance = 10;
  private boolean usingBends = true;
  private boolean routingAll;

  /** @return A layouter that moves nodes apart before routing. */
  public Layouter createNodeMovingStage() {
    return new OverlapRemovalStage(2 * minimalDistance);
  }

  /** @return The minimal distance between edges and nodes. */
  public double getMinimalDistance() {
    return minimalDistance;
  }

  /** @param minimalDistance The minimal distance between edges and nodes. */
  public void setMinimalDistance(double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  /** @return Whether the router may use bends. */
  public boolean isUsingBends() {
    return usingBends;
  }

  /** @param usingBends Whether the router may use bends. */
  public void setUsingBends(boolean usingBends) {
    this.usingBends = usingBends;
  }

  /** @return Whether all edges are routed, not only those that cross nodes. */
  public boolean isRoutingAll() {
    return routingAll;
  }

  /** @param routingAll Whether all edges are routed, not only those that cross nodes. */
  public void setRoutingAll(boolean routingAll) {
    this.routingAll = routingAll;
  }

  /**
   * Routes the visible edges marked under {@link #ROUTE_EDGE_KEY}, or all when no provider is
   * registered there: straight without bends, else around the boxes of the other nodes.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    RouteGeometry.routeEach(graph, ROUTE_EDGE_KEY, new BiFunction<EdgeCursor, List<List<Point2D>>, List<Point2D>>() {
      @Override
      public List<Point2D> apply(EdgeCursor e, List<List<Point2D>> fixed) {
        final List<Point2D> path = graph.getPath(e);
        final Point2D s = path.get(0);
        final Point2D t = path.get(path.size() - 1);
        if (!usingBends) {
          return Arrays.asList(s, t);
        }
        if (!routingAll && RouteGeometry.hits(path, RouteGeometry.obstacles(graph, e, minimalDistance)) == 0) {
          return null;
        }
        final List<Point2D> route = shortest(s, t, RouteGeometry.obstacles(graph, e, minimalDistance));
        // Nodes closer than the distance may close every way: then keep clear of the boxes alone.
        return route != null ? route : shortest(s, t, RouteGeometry.obstacles(graph, e, 0));
      }
    });
  }

  /** Dijkstra over the visibility graph of the two ends and the box corners outside every box. */
  private static List<Point2D> shortest(Point2D s, Point2D t, List<Rectangle2D> boxes) {
    final List<Point2D> pts = new ArrayList<>(Arrays.asList(s, t));
    for (Rectangle2D r : boxes) {
      for (int i = 0; i < 4; i++) {
        final Point2D c = new Point2D.Double(i % 2 == 0 ? r.getMinX() : r.getMaxX(), i < 2 ? r.getMinY() : r.getMaxY());
        if (RouteGeometry.hits(Arrays.asList(c, c), boxes) == 0) {
          pts.add(c);
        }
      }
    }
    final int n = pts.size();
    final double[] dist = new double[n];
    final int[] prev = new int[n];
    final boolean[] done = new boolean[n];
    Arrays.fill(dist, Double.POSITIVE_INFINITY);
    dist[0] = 0;
    for (int u = 0; u != 1; ) {
      done[u] = true;
      for (int v = 0; v < n; v++) {
        final double w = dist[u] + pts.get(u).distance(pts.get(v));
        if (!done[v] && w < dist[v] && RouteGeometry.hits(Arrays.asList(pts.get(u), pts.get(v)), boxes) == 0) {
          dist[v] = w;
          prev[v] = u;
        }
      }
      u = -1;
      for (int v = 0; v < n; v++) {
        if (!done[v] && dist[v] < Double.POSITIVE_INFINITY && (u < 0 || dist[v] < dist[u])) {
          u = v;
        }
      }
      if (u < 0) {
        return null;
      }
    }
    final List<Point2D> route = new ArrayList<>();
    for (int v = 1; v != 0; v = prev[v]) {
      route.add(0, pts.get(v));
    }
    route.add(0, s);
    return route;
  }
}
