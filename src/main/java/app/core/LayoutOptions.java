package app.core;

import app.engine.Layouter;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeLayout;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives edges between the same two nodes distinct parallel paths.
 */
public class LayoutOptions implements Layouter {
  /** The key of the edges in scope. */
  public static final Object SCOPE_EDGES = "app.core.LayoutOptions.SCOPE_EDGES";
  /** The key of the edges that keep their path. */
  public static final Object MASTER_EDGES = "app.core.LayoutOptions.MASTER_EDGES";

  private boolean strictMode;
  private boolean considerEdgeDirection;
  private boolean adaptiveLineDistance = true;
  private double lineDistance = 10;
  private boolean joinEnds;
  private double joinDistance = 20;

  /** @param strictMode Whether only exactly parallel edges are handled. */
  public void setStrictMode(boolean strictMode) {
    this.strictMode = strictMode;
  }

  /** @return Whether edges in opposite directions are handled apart. */
  public boolean isConsiderEdgeDirection() {
    return considerEdgeDirection;
  }

  /** @param considerEdgeDirection Whether edges in opposite directions are handled apart. */
  public void setConsiderEdgeDirection(boolean considerEdgeDirection) {
    this.considerEdgeDirection = considerEdgeDirection;
  }

  /** @return Whether the distance shrinks to fit the nodes. */
  public boolean isAdaptiveLineDistance() {
    return adaptiveLineDistance;
  }

  /** @param adaptiveLineDistance Whether the distance shrinks to fit the nodes. */
  public void setAdaptiveLineDistance(boolean adaptiveLineDistance) {
    this.adaptiveLineDistance = adaptiveLineDistance;
  }

  /** @return The distance between parallel edges. */
  public double getLineDistance() {
    return lineDistance;
  }

  /** @param lineDistance The distance between parallel edges. */
  public void setLineDistance(double lineDistance) {
    this.lineDistance = lineDistance;
  }

  /** @return Whether the parallel edges meet at their ends. */
  public boolean isJoinEnds() {
    return joinEnds;
  }

  /** @param joinEnds Whether the parallel edges meet at their ends. */
  public void setJoinEnds(boolean joinEnds) {
    this.joinEnds = joinEnds;
  }

  /** @return The distance from the node at which they meet. */
  public double getJoinDistance() {
    return joinDistance;
  }

  /** @param joinDistance The distance from the node at which they meet. */
  public void setJoinDistance(double joinDistance) {
    this.joinDistance = joinDistance;
  }

  /**
   * Gives the edges in scope that join the same two nodes parallel copies of the path of their
   * master, k = +1, -1, +2, -2, ... line distances to its side. Strict mode changes nothing.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final DataSource scope = graph.getDataAccessor(SCOPE_EDGES);
    final DataSource masters = graph.getDataAccessor(MASTER_EDGES);
    final Map groups = new LinkedHashMap();
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeCursor e = ec.current();
      if (!e.isSelfLoop() && (scope == null || scope.getBool(e))) {
        final boolean swap = !considerEdgeDirection && e.source().index() > e.target().index();
        final List pair = List.of(swap ? e.target() : e.source(), swap ? e.source() : e.target());
        if (!groups.containsKey(pair)) {
          groups.put(pair, new ArrayList());
        }
        ((List) groups.get(pair)).add(e);
      }
    }
    for (Object g : groups.values()) {
      final List group = (List) g;
      EdgeCursor master = (EdgeCursor) group.get(0);
      for (int i = group.size() - 1; i >= 0 && masters != null; i--) {
        master = masters.getBool(group.get(i)) ? (EdgeCursor) group.get(i) : master;
      }
      double d = lineDistance;
      if (adaptiveLineDistance) {
        final NodeLayout s = graph.getLayout(master.source());
        final NodeLayout t = graph.getLayout(master.target());
        d = Math.min(d, Math.min(Math.min(s.getWidth(), s.getHeight()), Math.min(t.getWidth(), t.getHeight()))
            / (group.size() + 1));
      }
      final List path = graph.getPath(master);
      int k = 0;
      for (Object o : group) {
        if (o != master) {
          k++;
          final List copy = offset(path, (k + 1) / 2 * (k % 2 == 1 ? d : -d));
          final EdgeCursor e = (EdgeCursor) o;
          if (e.source() != master.source()) {
            Collections.reverse(copy);
          }
          final EdgeLayout layout = graph.getLayout(e);
          final Point2D first = (Point2D) copy.get(0);
          final Point2D last = (Point2D) copy.get(copy.size() - 1);
          final NodeLayout s = graph.getLayout(e.source());
          final NodeLayout t = graph.getLayout(e.target());
          layout.setSourcePoint(first.getX() - s.getCenterX(), first.getY() - s.getCenterY());
          layout.setTargetPoint(last.getX() - t.getCenterX(), last.getY() - t.getCenterY());
          layout.clearPoints();
          for (int i = 1; i < copy.size() - 1; i++) {
            layout.addPoint(((Point2D) copy.get(i)).getX(), ((Point2D) copy.get(i)).getY());
          }
        }
      }
    }
  }

  /** Returns the path shifted sideways by off; with joined ends, the end points stay. */
  private List offset(List path, double off) {
    final List pts = new ArrayList(path);
    final int n = pts.size();
    if (joinEnds) {
      pts.add(1, along((Point2D) pts.get(0), (Point2D) pts.get(1), joinDistance));
      pts.add(n, along((Point2D) pts.get(n), (Point2D) pts.get(n - 1), joinDistance));
    }
    final List result = new ArrayList();
    for (int i = 0; i < pts.size(); i++) {
      final double[] n1 = normal(pts, i - 1);
      final double[] n2 = normal(pts, i);
      final double mx = n1[0] + n2[0];
      final double my = n1[1] + n2[1];
      final double dot = Math.max(mx * n1[0] + my * n1[1], mx * n2[0] + my * n2[1]);
      final double f = joinEnds && (i == 0 || i == pts.size() - 1) ? 0 : off / Math.max(dot, 1e-2);
      final Point2D p = (Point2D) pts.get(i);
      result.add(new Point2D.Double(p.getX() + mx * f, p.getY() + my * f));
    }
    return result;
  }

  /** Returns the point at distance dist from p towards q, at most half way. */
  private static Point2D along(Point2D p, Point2D q, double dist) {
    final double f = Math.min(dist / Math.max(p.distance(q), 1e-9), 0.5);
    return new Point2D.Double(p.getX() + (q.getX() - p.getX()) * f, p.getY() + (q.getY() - p.getY()) * f);
  }

  /** Returns the unit normal of segment i of a polyline, zero outside it or if it is empty. */
  private static double[] normal(List pts, int i) {
    if (i < 0 || i >= pts.size() - 1) {
      return new double[2];
    }
    final Point2D p = (Point2D) pts.get(i);
    final Point2D q = (Point2D) pts.get(i + 1);
    final double len = Math.max(p.distance(q), 1e-9);
    return new double[] {-(q.getY() - p.getY()) / len, (q.getX() - p.getX()) / len};
  }
}
