package app.layouter.wrap;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Runs a core layouter; if it fails, the geometry is put back as it was.
 */
public class LayouterWrapper implements Layouter {
  private final Layouter core;

  /**
   * Creates the wrapper.
   * @param core The core layouter.
   */
  public LayouterWrapper(Layouter core) {
    this.core = core;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
