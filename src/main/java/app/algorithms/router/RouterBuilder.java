package app.algorithms.router;

import app.graph.EdgeCursor;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;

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
   * (collinear and overlapping) onto distinct tracks the minimum distance apart, ordered by their
   * far ends, and puts them on the grid if set. Where the channel as a whole finds no such place,
   * each segment takes the nearest free track of its own, on the grid as far off as one is free,
   * and closer to the others only if it must. A track is free where the segment and what its
   * neighbours gain keep the minimum distance from the nodes other than its edge's ends and the
   * segment lies on no line of another edge. Ports move with their segments but stay inside their
   * nodes. A segment without a free track stays where it is, unless it is too close to a node
   * there; then it takes the first track that is not.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final List<EdgeCursor> edges = RouteGeometry.edges(graph, scopeKey);
    final List<List<Point2D>> paths = new ArrayList<>();
    for (int k = 0; k < edges.size(); k++) {
      paths.add(graph.getPath(edges.get(k)));
    }
    final List<List<Point2D>> all = new ArrayList<>(paths);
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      if (!edges.contains(ec.current())) {
        all.add(graph.getPath(ec.current()));
      }
    }
    final double spacing = gridRouting ? gridSpacing : 0;
    final double step = spacing > 0 ? Math.max(1, Math.ceil(minimumDistance / spacing)) * spacing : minimumDistance;
    // The horizontal segments go first; the vertical ones, which they lengthen or shorten, then
    // form their channels as they lie.
    for (int axis = 0; axis < 2; axis++) {
      final List<double[]> segments = segments(paths, axis);
      for (int from = 0; from < segments.size(); ) {
        final double[] first = segments.get(from);
        double high = first[5];
        int to = from + 1;
        while (to < segments.size() && Math.abs(segments.get(to)[3] - first[3]) < RouteGeometry.EPS
            && segments.get(to)[4] < high - RouteGeometry.EPS) {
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
        if (!spread(graph, edges, paths, all, channel, 0, k, base, mid, step, step, true)) {
          for (int j = 0; j < k; j++) {
            if (!spread(graph, edges, paths, all, channel, j, j + 1, base, mid, step, 1, true)
                && !free(graph, edges, paths, all, channel.get(j), channel.get(j)[3], 0)) {
              spread(graph, edges, paths, all, channel, j, j + 1, base, mid, step, 1, false);
            }
          }
        }
        from = to;
      }
    }
    for (int k = 0; k < edges.size(); k++) {
      RouteGeometry.write(graph, edges.get(k), paths.get(k));
    }
  }

  /**
   * Returns the segments on an axis (0 = horizontal, 1 = vertical) of the paths whose segments are
   * all axis-parallel, sorted by coordinate and low end. A segment: path, index, axis, coordinate,
   * low end, high end, order (the sum of the coordinates of its neighbours' far ends).
   */
  private static List<double[]> segments(List<List<Point2D>> paths, int axis) {
    final List<double[]> segments = new ArrayList<>();
    for (int k = 0; k < paths.size(); k++) {
      final List<Point2D> path = paths.get(k);
      final List<double[]> own = new ArrayList<>();
      for (int i = 0; i + 1 < path.size(); i++) {
        final Point2D p = path.get(i);
        final Point2D q = path.get(i + 1);
        if (Math.abs(p.getX() - q.getX()) >= RouteGeometry.EPS && Math.abs(p.getY() - q.getY()) >= RouteGeometry.EPS) {
          own.clear();
          break;
        }
        if ((Math.abs(p.getX() - q.getX()) < RouteGeometry.EPS ? 1 : 0) == axis) {
          final double order = coord(path.get(Math.max(i - 1, 0)), 1 - axis)
              + coord(path.get(Math.min(i + 2, path.size() - 1)), 1 - axis);
          own.add(new double[] {k, i, axis, coord(p, 1 - axis), Math.min(coord(p, axis), coord(q, axis)),
              Math.max(coord(p, axis), coord(q, axis)), order});
        }
      }
      segments.addAll(own);
    }
    Collections.sort(segments, new Comparator<double[]>() {
      @Override
      public int compare(double[] a, double[] b) {
        final int c = Double.compare(a[3], b[3]);
        return c != 0 ? c : Double.compare(a[4], b[4]);
      }
    });
    return segments;
  }

  private static double coord(Point2D p, int axis) {
    return axis == 0 ? p.getX() : p.getY();
  }

  /** Returns the length that the stretch from lo to hi shares with segment pq along an axis. */
  private static double overlap(double lo, double hi, Point2D p, Point2D q, int axis) {
    return Math.min(hi, Math.max(coord(p, axis), coord(q, axis))) - Math.max(lo, Math.min(coord(p, axis), coord(q, axis)));
  }

  /**
   * Moves segments from to to - 1 of a channel to tracks s apart around base, for s = step,
   * step / 2, ... down to least, each with shifts of 0, +1, -1, ... tracks within about the
   * channel's size plus one steps, and keeps the first placement where every moved segment is
   * free with a gap g from other edges: the smaller of s and the minimum distance, else half of
   * it, ... down to 1. Unless strict, only the nodes count. On grid tracks (s = step with the grid
   * on) the shifts go on while the tracks lie inside the drawing and no neighbour grows into a
   * node: first up to the nodes that the segments meet, then past them. Tells whether there was
   * such a placement; otherwise the segments stay where they were.
   */
  private boolean spread(LayoutGraph graph, List<EdgeCursor> edges, List<List<Point2D>> paths,
                         List<List<Point2D>> all, List<double[]> channel, int from, int to, double base,
                         double mid, double step, double least, boolean strict) {
    final double[] old = new double[to];
    final Rectangle2D bounds = graph.getBoundingBox();
    for (double s = step; s >= least; s /= 2) {
      final boolean far = gridRouting && s == step;
      for (int pass = far ? 0 : 1; pass < 2; pass++) {
        for (double g = Math.min(s, minimumDistance); g >= 1; g /= 2) {
          final boolean[] open = {far, far};
          final double range = (2 * channel.size() + 3) * step / s;
          for (int t = 1; t <= range || open[0] || open[1]; t++) {
            final int sh = t % 2 == 1 ? -(t / 2) : t / 2;
            if (t > range && !open[t % 2]) {
              continue;
            }
            for (int j = from; j < to; j++) {
              final double[] seg = channel.get(j);
              final double c = base + (j - mid + sh) * s;
              final double at = clamp(graph, edges, paths, seg, c);
              old[j] = set(paths, seg, at);
              // Past a port's reach, the drawing or a neighbour grown into a node, no track further
              // on this side is free; the first pass also stops at a node that the segment meets.
              final int i = (int) seg[1];
              open[t % 2] &= sh == 0 || at == c && c > (seg[2] == 0 ? bounds.getMinY() : bounds.getMinX())
                  && c < (seg[2] == 0 ? bounds.getMaxY() : bounds.getMaxX())
                  && (sh * (c - old[j]) <= 0 || free(graph, edges, paths, all, seg, old[j], 0)
                  || pass == 1 && RouteGeometry.hits(paths.get((int) seg[0]).subList(i, i + 2),
                  RouteGeometry.obstacles(graph, edges.get((int) seg[0]), minimumDistance)) > 0);
            }
            boolean free = true;
            for (int j = from; j < to && free; j++) {
              free = free(graph, edges, paths, all, channel.get(j), old[j], strict ? g : 0);
            }
            if (free) {
              return true;
            }
            for (int j = from; j < to; j++) {
              set(paths, channel.get(j), old[j]);
            }
          }
        }
      }
    }
    return false;
  }

  /** Returns c moved into the boxes of the nodes where segment seg ends, so that its ports stay on them. */
  private static double clamp(LayoutGraph graph, List<EdgeCursor> edges, List<List<Point2D>> paths, double[] seg,
                              double c) {
    final int i = (int) seg[1];
    final int axis = (int) seg[2];
    for (int end = 0; end < 2; end++) {
      if (end == 0 ? i == 0 : i + 2 == paths.get((int) seg[0]).size()) {
        final EdgeCursor e = edges.get((int) seg[0]);
        final Rectangle2D r = RouteGeometry.box(graph, end == 0 ? e.source() : e.target(), 0);
        c = Math.max(axis == 0 ? r.getMinY() : r.getMinX(), Math.min(axis == 0 ? r.getMaxY() : r.getMaxX(), c));
      }
    }
    return c;
  }

  /** Puts segment seg of its path at c across its axis and returns where it was. */
  private static double set(List<List<Point2D>> paths, double[] seg, double c) {
    final List<Point2D> path = paths.get((int) seg[0]);
    final int axis = (int) seg[2];
    final double old = coord(path.get((int) seg[1]), 1 - axis);
    for (int n = (int) seg[1]; n < seg[1] + 2; n++) {
      final Point2D p = path.get(n);
      p.setLocation(axis == 0 ? p.getX() : c, axis == 0 ? c : p.getY());
    }
    return old;
  }

  /**
   * Tells whether segment seg, moved there from old, is free: it and the stretches that its
   * neighbours gain keep the minimum distance from the nodes other than its edge's ends, it lies
   * at least gap from the parallel segments of other edges beside it and, if it is vertical, its
   * neighbours grow onto no line of another edge.
   */
  private boolean free(LayoutGraph graph, List<EdgeCursor> edges, List<List<Point2D>> paths,
                       List<List<Point2D>> all, double[] seg, double old, double gap) {
    final List<Point2D> path = paths.get((int) seg[0]);
    final int i = (int) seg[1];
    final int axis = (int) seg[2];
    final double c = coord(path.get(i), 1 - axis);
    final double a = coord(path.get(i), axis);
    final double b = coord(path.get(i + 1), axis);
    final List<Rectangle2D> boxes = RouteGeometry.obstacles(graph, edges.get((int) seg[0]), minimumDistance);
    if (RouteGeometry.hits(path.subList(i, i + 2), boxes) > 0
        || clash(all, path, axis, c, Math.min(a, b), Math.max(a, b), 0, -1, gap)) {
      return false;
    }
    for (int n = i - 1; n <= i + 1; n += 2) {
      if (n >= 0 && n + 1 < path.size()) {
        // The neighbour runs from f; it grows where the segment moves away from f or across it.
        final double f = coord(path.get(n < i ? n : n + 1), 1 - axis);
        final double x = n < i ? a : b;
        final Point2D p = axis == 0 ? new Point2D.Double(x, old) : new Point2D.Double(old, x);
        if (((c - f) * (old - f) < 0 || Math.abs(c - f) > Math.abs(old - f))
            && RouteGeometry.hits(List.of(p, path.get(n < i ? i : i + 1)), boxes) > 0
            || axis == 1 && clash(all, path, 1 - axis, x, Math.min(f, c), Math.max(f, c), Math.min(f, old),
            Math.max(f, old), Math.min(gap, 1))) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Tells whether a segment on an axis at c from lo to hi lies less than gap from a parallel
   * segment of another path that overlaps it along the axis but not the stretch from lo0 to hi0.
   */
  private static boolean clash(List<List<Point2D>> all, List<Point2D> own, int axis, double c, double lo, double hi,
                               double lo0, double hi0, double gap) {
    for (List<Point2D> path : all) {
      for (int n = 0; path != own && n + 1 < path.size(); n++) {
        final Point2D p = path.get(n);
        final Point2D q = path.get(n + 1);
        if (Math.abs(coord(p, 1 - axis) - coord(q, 1 - axis)) < RouteGeometry.EPS
            && Math.abs(coord(p, 1 - axis) - c) < gap - RouteGeometry.EPS
            && overlap(lo, hi, p, q, axis) > RouteGeometry.EPS && overlap(lo0, hi0, p, q, axis) <= RouteGeometry.EPS) {
          return true;
        }
      }
    }
    return false;
  }
}
