package app.algorithms.router;

import app.graph.EdgeCursor;
import app.graph.LayoutGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Routes each edge by the cheapest of a few orthogonal patterns.
 */
public class PatternPathConfig extends ChannelStage {
  private double bendCost = 1;
  private double edgeCrossingCost = 5;
  private double nodeCrossingCost = 20;
  private double penaltyCost;

  /** @return The cost of a bend. */
  public double getBendCost() {
    return bendCost;
  }

  /** @param bendCost The cost of a bend. */
  public void setBendCost(double bendCost) {
    this.bendCost = bendCost;
  }

  /** @return The cost of an edge crossing. */
  public double getEdgeCrossingCost() {
    return edgeCrossingCost;
  }

  /** @param edgeCrossingCost The cost of an edge crossing. */
  public void setEdgeCrossingCost(double edgeCrossingCost) {
    this.edgeCrossingCost = edgeCrossingCost;
  }

  /** @return The cost of a node crossing. */
  public double getNodeCrossingCost() {
    return nodeCrossingCost;
  }

  /** @param nodeCrossingCost The cost of a node crossing. */
  public void setNodeCrossingCost(double nodeCrossingCost) {
    this.nodeCrossingCost = nodeCrossingCost;
  }

  /** @param penaltyCost An extra cost per route. */
  public void setPenaltyCost(double penaltyCost) {
    this.penaltyCost = penaltyCost;
  }

  /**
   * Routes each edge in scope by the cheapest of its patterns: straight where the end boxes
   * overlap on one axis, the two L shapes and the Z shapes through the middle or along the sides
   * of the other boxes. A pattern that enters fewer nodes wins over one that costs less; where
   * every pattern enters a node, the edge is routed as the shortest-path finder routes it.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final ShortestPathConfig shortest = new ShortestPathConfig();
    shortest.setMinimumDistance((int) minimumDistance);
    shortest.setGridRouting(gridRouting);
    shortest.setGridSpacing((int) gridSpacing);
    shortest.setCrossingCost(edgeCrossingCost);
    final BiFunction<EdgeCursor, List<List<Point2D>>, List<Point2D>> around = shortest.route(graph);
    RouteGeometry.routeEach(graph, scopeKey, new BiFunction<EdgeCursor, List<List<Point2D>>, List<Point2D>>() {
      @Override
      public List<Point2D> apply(EdgeCursor e, List<List<Point2D>> fixed) {
        final Rectangle2D s = RouteGeometry.box(graph, e.source(), 0);
        final Rectangle2D t = RouteGeometry.box(graph, e.target(), 0);
        final List<Rectangle2D> boxes = RouteGeometry.obstacles(graph, e, minimumDistance);
        final List<Rectangle2D> nodes = RouteGeometry.obstacles(graph, e, 0);
        final double sx = s.getCenterX();
        final double sy = s.getCenterY();
        final double tx = t.getCenterX();
        final double ty = t.getCenterY();
        final List<double[]> candidates = new ArrayList<>();
        final double x = (Math.max(s.getMinX(), t.getMinX()) + Math.min(s.getMaxX(), t.getMaxX())) / 2;
        if (Math.max(s.getMinX(), t.getMinX()) <= Math.min(s.getMaxX(), t.getMaxX())) {
          candidates.add(new double[] {x, sy, x, ty});
        }
        final double y = (Math.max(s.getMinY(), t.getMinY()) + Math.min(s.getMaxY(), t.getMaxY())) / 2;
        if (Math.max(s.getMinY(), t.getMinY()) <= Math.min(s.getMaxY(), t.getMaxY())) {
          candidates.add(new double[] {sx, y, tx, y});
        }
        candidates.add(new double[] {sx, sy, tx, sy, tx, ty});
        candidates.add(new double[] {sx, sy, sx, ty, tx, ty});
        final List<Double> xs = new ArrayList<>(List.of((sx + tx) / 2));
        final List<Double> ys = new ArrayList<>(List.of((sy + ty) / 2));
        for (Rectangle2D r : boxes) {
          xs.addAll(List.of(r.getMinX(), r.getMaxX()));
          ys.addAll(List.of(r.getMinY(), r.getMaxY()));
        }
        final double spacing = gridRouting ? gridSpacing : 0;
        // On the grid, a middle line is tried on both neighbouring grid lines, so that one of them
        // stays outside the obstacle whose side it follows.
        for (double m : xs) {
          for (double g : new double[] {floor(m, spacing), -floor(-m, spacing)}) {
            candidates.add(new double[] {sx, sy, g, sy, g, ty, tx, ty});
          }
        }
        for (double m : ys) {
          for (double g : new double[] {floor(m, spacing), -floor(-m, spacing)}) {
            candidates.add(new double[] {sx, sy, sx, g, tx, g, tx, ty});
          }
        }
        List<Point2D> best = null;
        double bestCost = Double.POSITIVE_INFINITY;
        int bestEntries = Integer.MAX_VALUE;
        for (double[] c : candidates) {
          final List<Point2D> path = new ArrayList<>();
          double cost = penaltyCost + bendCost * (c.length / 2 - 2);
          for (int i = 0; i < c.length; i += 2) {
            path.add(new Point2D.Double(c[i], c[i + 1]));
            if (i > 0) {
              cost += edgeCrossingCost * RouteGeometry.crossings(path.get(i / 2 - 1), path.get(i / 2), fixed, 1 + RouteGeometry.EPS);
            }
          }
          cost += nodeCrossingCost * RouteGeometry.hits(path, boxes);
          final int entries = RouteGeometry.hits(path, nodes);
          if (entries < bestEntries || entries == bestEntries && cost < bestCost) {
            bestEntries = entries;
            bestCost = cost;
            best = path;
          }
        }
        final List<Point2D> path = bestEntries == 0 ? null : around.apply(e, fixed);
        return path != null ? path : best;
      }
    });
  }

  private static double floor(double v, double spacing) {
    return spacing > 0 ? Math.floor(v / spacing) * spacing : v;
  }
}
