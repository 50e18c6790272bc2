package app.algorithms.router;

import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.LayoutGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;
import java.util.function.BiFunction;

/**
 * Routes each edge along a shortest orthogonal path around the nodes.
 */
public class ShortestPathConfig implements Layouter {
  private Object scopeKey;
  private int minimumDistance = 10;
  private boolean gridRouting = true;
  private int gridSpacing = 20;
  private double crossingCost = 5;

  /** @param scopeKey The key of the edges to route. */
  public void setScopeKey(Object scopeKey) {
    this.scopeKey = scopeKey;
  }

  /** @return The minimal distance. */
  public int getMinimumDistance() {
    return minimumDistance;
  }

  /** @param minimumDistance The minimal distance. */
  public void setMinimumDistance(int minimumDistance) {
    this.minimumDistance = minimumDistance;
  }

  /** @return Whether segments lie on the grid. */
  public boolean isGridRouting() {
    return gridRouting;
  }

  /** @param gridRouting Whether segments lie on the grid. */
  public void setGridRouting(boolean gridRouting) {
    this.gridRouting = gridRouting;
  }

  /** @return The grid spacing. */
  public int getGridSpacing() {
    return gridSpacing;
  }

  /** @param gridSpacing The grid spacing. */
  public void setGridSpacing(int gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  /** @param crossingCost The cost of an edge crossing. */
  public void setCrossingCost(double crossingCost) {
    this.crossingCost = crossingCost;
  }

  /**
   * Routes each edge in scope along a shortest orthogonal path from centre to centre that keeps
   * the distance from the other nodes: Dijkstra over the lines through the node centres and the
   * node sides +- distance, or over the grid lines; cost = length + bends + crossing cost x crossings.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    RouteGeometry.routeEach(graph, scopeKey, route(graph));
  }

  /**
   * Returns the route function of this finder for {@link RouteGeometry#routeEach}.
   * @param graph The graph.
   * @return The function.
   */
  BiFunction<EdgeCursor, List<List<Point2D>>, List<Point2D>> route(LayoutGraph graph) {
    return new BiFunction<EdgeCursor, List<List<Point2D>>, List<Point2D>>() {
      @Override
      public List<Point2D> apply(EdgeCursor e, List<List<Point2D>> fixed) {
        final List<Rectangle2D> boxes = RouteGeometry.obstacles(graph, e, minimumDistance);
        final Rectangle2D s = RouteGeometry.box(graph, e.source(), 0);
        final Rectangle2D t = RouteGeometry.box(graph, e.target(), 0);
        final TreeSet<Double> xset = new TreeSet<>(List.of(s.getCenterX(), t.getCenterX()));
        final TreeSet<Double> yset = new TreeSet<>(List.of(s.getCenterY(), t.getCenterY()));
        if (gridRouting && gridSpacing > 0) {
          final Rectangle2D bb = graph.getBoundingBox();
          final double margin = minimumDistance + gridSpacing;
          for (long k = (long) Math.floor((bb.getMinX() - margin) / gridSpacing); k * gridSpacing <= bb.getMaxX() + margin; k++) {
            xset.add((double) k * gridSpacing);
          }
          for (long k = (long) Math.floor((bb.getMinY() - margin) / gridSpacing); k * gridSpacing <= bb.getMaxY() + margin; k++) {
            yset.add((double) k * gridSpacing);
          }
        } else {
          for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
            final Rectangle2D r = RouteGeometry.box(graph, nc.node(), minimumDistance);
            xset.addAll(List.of(r.getMinX(), r.getCenterX(), r.getMaxX()));
            yset.addAll(List.of(r.getMinY(), r.getCenterY(), r.getMaxY()));
          }
        }
        final Double[] xs = xset.toArray(new Double[0]);
        final Double[] ys = yset.toArray(new Double[0]);
        final int ny = ys.length;
        final int start = Arrays.asList(xs).indexOf(s.getCenterX()) * ny + Arrays.asList(ys).indexOf(s.getCenterY());
        final int goal = Arrays.asList(xs).indexOf(t.getCenterX()) * ny + Arrays.asList(ys).indexOf(t.getCenterY());
        // A state is a grid point times the axis of the move that reached it (0 = x, 1 = y).
        final double[] dist = new double[xs.length * ny * 2];
        final int[] prev = new int[dist.length];
        Arrays.fill(dist, Double.POSITIVE_INFINITY);
        final PriorityQueue<double[]> queue = new PriorityQueue<>(new Comparator<double[]>() {
          @Override
          public int compare(double[] a, double[] b) {
            return Double.compare(a[0], b[0]);
          }
        });
        for (int axis = 0; axis < 2; axis++) {
          dist[start * 2 + axis] = 0;
          prev[start * 2 + axis] = -1;
          queue.add(new double[] {0, start * 2 + axis});
        }
        while (!queue.isEmpty()) {
          final double[] top = queue.poll();
          final int state = (int) top[1];
          final int v = state / 2;
          if (top[0] > dist[state]) {
            continue;
          }
          if (v == goal) {
            final List<Point2D> path = new ArrayList<>();
            for (int st = state; st >= 0; st = prev[st]) {
              path.add(0, new Point2D.Double(xs[st / 2 / ny], ys[st / 2 % ny]));
            }
            return path;
          }
          final Point2D p = new Point2D.Double(xs[v / ny], ys[v % ny]);
          for (int dir = 0; dir < 4; dir++) {
            final int i = v / ny + (dir == 0 ? -1 : dir == 1 ? 1 : 0);
            final int j = v % ny + (dir == 2 ? -1 : dir == 3 ? 1 : 0);
            if (i < 0 || j < 0 || i >= xs.length || j >= ny) {
              continue;
            }
            final Point2D q = new Point2D.Double(xs[i], ys[j]);
            final int next = (i * ny + j) * 2 + dir / 2;
            final double cost = dist[state] + p.distance(q) + (dir / 2 != state % 2 ? 1 : 0)
                + crossingCost * RouteGeometry.crossings(p, q, fixed, 1 + RouteGeometry.EPS);
            if (cost < dist[next] && RouteGeometry.hits(Arrays.asList(p, q), boxes) == 0) {
              dist[next] = cost;
              prev[next] = state;
              queue.add(new double[] {cost, next});
            }
          }
        }
        return null;
      }
    };
  }
}
