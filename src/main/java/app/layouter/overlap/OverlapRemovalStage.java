package app.layouter.overlap;

import app.algo.shuffle.ShuffleAlgorithm;
import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Removes node overlaps with the shuffle algorithm, keeping a minimal distance between boxes.
 */
public class OverlapRemovalStage implements Layouter {
  private final double minimalDistance;

  /**
   * Creates the stage.
   * @param minimalDistance The distance kept between nodes.
   */
  public OverlapRemovalStage(double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final ShuffleAlgorithm shuffle = new ShuffleAlgorithm();
    shuffle.setMinimalNodeDistance(minimalDistance);
    shuffle.doLayout(graph);
  }
}
