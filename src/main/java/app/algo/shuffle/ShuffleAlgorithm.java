package app.algo.shuffle;

import app.engine.Layouter;
import app.graph.DataSource;
import app.graph.EdgeCursor2;
import app.graph.LayoutGraph;
import app.graph.NodeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Removes node overlaps by moving nodes apart.
 */
public class ShuffleAlgorithm implements Layouter {
  /** The key of the per-node minimal distances. */
  public static final Object DISTANCE_KEY = "app.algo.shuffle.ShuffleAlgorithm.DISTANCE_KEY";

  private static final double EPS = 1e-6;

  private double minimalNodeDistance = 10;
  private byte overlapCriterion;
  private boolean simpleMode;
  private boolean useDistanceData;

  /** @return The minimal distance between nodes. */
  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  /** @param minimalNodeDistance The minimal distance between nodes. */
  public void setMinimalNodeDistance(double minimalNodeDistance) {
    this.minimalNodeDistance = minimalNodeDistance;
  }

  /** @return The criterion that picks the direction of a move. */
  public byte getOverlapCriterion() {
    return overlapCriterion;
  }

  /** @param overlapCriterion The criterion that picks the direction of a move. */
  public void setOverlapCriterion(byte overlapCriterion) {
    this.overlapCriterion = overlapCriterion;
  }

  /** @param simpleMode Whether only one round of moves is made. */
  public void setSimpleMode(boolean simpleMode) {
    this.simpleMode = simpleMode;
  }

  /** @param useDistanceData Whether the per-node distances are read. */
  public void setUseDistanceData(boolean useDistanceData) {
    this.useDistanceData = useDistanceData;
  }

  /**
   * Moves overlapping nodes apart until every two boxes are at least the minimal distance plus
   * the larger of their distances under {@link #DISTANCE_KEY} apart; other nodes stay.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final DataSource data = useDistanceData ? graph.getDataAccessor(DISTANCE_KEY) : null;
    final List boxes = new ArrayList();
    final List dists = new ArrayList();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      boxes.add(graph.getLayout(nc.node()));
      dists.add(data == null ? 0.0 : data.getDouble(nc.node()));
    }
    final int n = boxes.size();
    boolean moved = true;
    for (int round = 0; moved && round < (simpleMode ? 1 : 100); round++) {
      moved = false;
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          moved |= separate((NodeLayout) boxes.get(i), (NodeLayout) boxes.get(j), gap(dists, i, j));
        }
      }
    }
    if (moved && !simpleMode) {
      final List order = new ArrayList();
      for (int i = 0; i < n; i++) {
        order.add(i);
      }
      Collections.sort(order, new Comparator() {
        @Override
        public int compare(Object a, Object b) {
          return Double.compare(((NodeLayout) boxes.get((Integer) a)).getX(),
              ((NodeLayout) boxes.get((Integer) b)).getX());
        }
      });
      for (int k = 0; k < n; k++) {
        final int i = (Integer) order.get(k);
        final NodeLayout b = (NodeLayout) boxes.get(i);
        for (int m = 0; m < k; m++) {
          final int j = (Integer) order.get(m);
          final NodeLayout a = (NodeLayout) boxes.get(j);
          if (needs(a, b, gap(dists, i, j))[0] > EPS) {
            b.setLocation(a.getX() + a.getWidth() + gap(dists, i, j), b.getY());
            m = -1;
          }
        }
      }
    }
  }

  private double gap(List dists, int i, int j) {
    return minimalNodeDistance + Math.max((Double) dists.get(i), (Double) dists.get(j));
  }

  /** Returns the moves of b that clear a: right, left, down, up; all positive if they overlap. */
  private static double[] needs(NodeLayout a, NodeLayout b, double gap) {
    final double dx = b.getCenterX() - a.getCenterX();
    final double dy = b.getCenterY() - a.getCenterY();
    final double hw = (a.getWidth() + b.getWidth()) / 2 + gap;
    final double hh = (a.getHeight() + b.getHeight()) / 2 + gap;
    final double[] need = {hw - dx, hw + dx, hh - dy, hh + dy};
    return Math.min(need[0], need[1]) > EPS && Math.min(need[2], need[3]) > EPS ? need : new double[4];
  }

  /** Pushes two boxes apart, half each, on the axis the criterion picks. */
  private boolean separate(NodeLayout a, NodeLayout b, double gap) {
    final double[] need = needs(a, b, gap);
    if (need[0] <= EPS) {
      return false;
    }
    final double dx = b.getCenterX() - a.getCenterX();
    final double dy = b.getCenterY() - a.getCenterY();
    int k = 0;
    if (overlapCriterion == 2) {
      for (int i = 1; i < 4; i++) {
        k = need[i] < need[k] ? i : k;
      }
    } else {
      final boolean horizontal = overlapCriterion == 0
          ? Math.min(a.getY() + a.getHeight(), b.getY() + b.getHeight()) - Math.max(a.getY(), b.getY())
              > Math.min(a.getX() + a.getWidth(), b.getX() + b.getWidth()) - Math.max(a.getX(), b.getX())
          : Math.abs(dx) >= Math.abs(dy);
      k = horizontal ? (dx < 0 ? 1 : 0) : (dy < 0 ? 3 : 2);
    }
    final double m = (k % 2 == 0 ? 0.5 : -0.5) * need[k];
    final double mx = k < 2 ? m : 0;
    final double my = k < 2 ? 0 : m;
    a.setLocation(a.getX() - mx, a.getY() - my);
    b.setLocation(b.getX() + mx, b.getY() + my);
    return true;
  }
}
