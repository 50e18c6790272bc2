package app.algo;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Runs a core layouter and then moves the bends of the edges with their nodes.
 */
public class BendMovingStage implements Layouter {
  private final GridSpacing grid;
  private final Layouter core;

  /**
   * Creates the stage.
   * @param grid The grid the bends snap to.
   * @param core The core layouter.
   */
  public BendMovingStage(GridSpacing grid, Layouter core) {
    this.grid = grid;
    this.core = core;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
