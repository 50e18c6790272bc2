package app.algorithms.router;

import app.graph.EdgeCursor;
import app.graph.LayoutGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Spreads segments that share a channel.
 */
public class RouterBuilder extends ChannelStage {
  /**
   * Spreads the axis-parallel segments of the orthogonal edges in scope that share a channel
   * (collinear and overlapping) the minimum distance apart, ordered by their far ends, and puts
   * them on the grid if set. Ports move with their segments but stay inside their nodes. A segment
   * moves only to a place where it and its neighbours keep the minimum distance from the nodes
   * other than its edge's ends; otherwise it stays where it is.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final List<EdgeCursor> edges = RouteGeometry.edges(graph, scopeKey);
    final List<List<Point2D>> paths = new ArrayList<>();
    // A segment: edge, index, axis (0 = horizontal, 1 = vertical), coordinate, low end, high end, order.
    final List<double[]> segments = new ArrayList<>();
    for (int k = 0; k < edges.size(); k++) {
      final List<Point2D> path = graph.getPath(edges.get(k));
      paths.add(path);
      final List<double[]> own = new ArrayList<>();
      for (int i = 0; i + 1 < path.size(); i++) {
        final Point2D p = path.get(i);
        final Point2D q = path.get(i + 1);
        final int axis = Math.abs(p.getX() - q.getX()) < RouteGeometry.EPS ? 1 : 0;
        if (axis == 0 && Math.abs(p.getY() - q.getY()) >= RouteGeometry.EPS) {
          own.clear();
          break;
        }
        final double order = coord(path.get(Math.max(i - 1, 0)), 1 - axis) + coord(path.get(Math.min(i + 2, path.size() - 1)), 1 - axis);
        own.add(new double[] {k, i, axis, coord(p, 1 - axis), Math.min(coord(p, axis), coord(q, axis)),
            Math.max(coord(p, axis), coord(q, axis)), order});
      }
      segments.addAll(own);
    }
    Collections.sort(segments, new Comparator<double[]>() {
      @Override
      public int compare(double[] a, double[] b) {
        int c = Double.compare(a[2], b[2]);
        if (c == 0) {
          c = Double.compare(a[3], b[3]);
        }
        return c != 0 ? c : Double.compare(a[4], b[4]);
      }
    });
    final double spacing = gridRouting ? gridSpacing : 0;
    final double step = spacing > 0 ? Math.max(1, Math.ceil(minimumDistance / spacing)) * spacing : minimumDistance;
    for (int from = 0; from < segments.size(); ) {
      final double[] first = segments.get(from);
      double high = first[5];
      int to = from + 1;
      while (to < segments.size() && segments.get(to)[2] == first[2]
          && Math.abs(segments.get(to)[3] - first[3]) < RouteGeometry.EPS && segments.get(to)[4] < high - RouteGeometry.EPS) {
        high = Math.max(high, segments.get(to)[5]);
        to++;
      }
      final List<double[]> channel = new ArrayList<>(segments.subList(from, to));
      Collections.sort(channel, new Comparator<double[]>() {
        @Override
        public int compare(double[] a, double[] b) {
          return Double.compare(a[6], b[6]);
        }
      });
      final int k = channel.size();
      final double base = RouteGeometry.snap(first[3], spacing);
      final double mid = spacing > 0 ? k / 2 : (k - 1) / 2.0;
      // Shift the tracks 0, +1, -1, +2, ... steps until they keep the distance from the other
      // nodes; without such a shift, each segment takes its track at shift 0 only where that is free.
      int shift = 0;
      for (int t = 1; t <= 2 * k + 1; t++) {
        final int sh = t % 2 == 1 ? -(t / 2) : t / 2;
        boolean free = true;
        for (int j = 0; j < k; j++) {
          final double[] seg = channel.get(j);
          free &= place(graph, edges.get((int) seg[0]), paths.get((int) seg[0]), (int) seg[1], (int) seg[2],
              base + (j - mid + sh) * step, false);
        }
        if (free) {
          shift = sh;
          break;
        }
      }
      for (int j = 0; j < k; j++) {
        final double[] seg = channel.get(j);
        place(graph, edges.get((int) seg[0]), paths.get((int) seg[0]), (int) seg[1], (int) seg[2],
            base + (j - mid + shift) * step, true);
      }
      from = to;
    }
    for (int k = 0; k < edges.size(); k++) {
      RouteGeometry.write(graph, edges.get(k), paths.get(k));
    }
  }

  private static double coord(Point2D p, int axis) {
    return axis == 0 ? p.getX() : p.getY();
  }

  /**
   * Puts segment i of a path across its axis at c, or as near as its ports inside their nodes
   * allow, if apply is set and the place is free; tells whether it is free: whether the segment
   * and its neighbours there keep the minimum distance from the nodes other than the edge's ends.
   */
  private boolean place(LayoutGraph graph, EdgeCursor e, List<Point2D> path, int i, int axis, double c,
                        boolean apply) {
    double low = Double.NEGATIVE_INFINITY;
    double high = Double.POSITIVE_INFINITY;
    for (int end = 0; end < 2; end++) {
      if (end == 0 ? i == 0 : i + 2 == path.size()) {
        final Rectangle2D r = RouteGeometry.box(graph, end == 0 ? e.source() : e.target(), 0);
        low = Math.max(low, axis == 0 ? r.getMinY() : r.getMinX());
        high = Math.min(high, axis == 0 ? r.getMaxY() : r.getMaxX());
      }
    }
    if (low > high) {
      return true;
    }
    c = Math.max(low, Math.min(high, c));
    final int first = Math.max(i - 1, 0);
    final List<Point2D> moved = new ArrayList<>();
    for (int n = first; n < Math.min(i + 3, path.size()); n++) {
      final Point2D p = path.get(n);
      moved.add(n < i || n > i + 1 ? p : new Point2D.Double(axis == 0 ? p.getX() : c, axis == 0 ? c : p.getY()));
    }
    final boolean free = RouteGeometry.hits(moved, RouteGeometry.obstacles(graph, e, minimumDistance)) == 0;
    if (apply && free) {
      path.get(i).setLocation(moved.get(i - first));
      path.get(i + 1).setLocation(moved.get(i + 1 - first));
    }
    return free;
  }
}
