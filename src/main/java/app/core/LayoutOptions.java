package app.core;

import app.engine.Layouter;
import app.graph.LayoutGraph;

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

  /** @return Whether only exactly parallel edges are handled. */
  public boolean isStrictMode() {
    return strictMode;
  }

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
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
