package app.engine;

import app.graph.LayoutGraph;

/**
 * A layout algorithm: it changes the geometry of a graph.
 */
public interface Layouter {
  /** The key of the edge data that marks the selected edges. */
  Object SELECTED_EDGES = "app.engine.Layouter.SELECTED_EDGES";
  /** The key of the data that marks the selected nodes. */
  Object SELECTED_NODES = "app.engine.Layouter.SELECTED_NODES";

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  void doLayout(LayoutGraph graph);
}
