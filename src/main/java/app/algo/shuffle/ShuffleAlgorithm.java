package app.algo.shuffle;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Removes node overlaps by moving nodes apart.
 */
public class ShuffleAlgorithm implements Layouter {
  /** The key of the per-node minimal distances. */
  public static final Object DISTANCE_KEY = "app.algo.shuffle.ShuffleAlgorithm.DISTANCE_KEY";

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

  /** @return Whether only one round of moves is made. */
  public boolean isSimpleMode() {
    return simpleMode;
  }

  /** @param simpleMode Whether only one round of moves is made. */
  public void setSimpleMode(boolean simpleMode) {
    this.simpleMode = simpleMode;
  }

  /** @return Whether the per-node distances are read. */
  public boolean isUseDistanceData() {
    return useDistanceData;
  }

  /** @param useDistanceData Whether the per-node distances are read. */
  public void setUseDistanceData(boolean useDistanceData) {
    this.useDistanceData = useDistanceData;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
