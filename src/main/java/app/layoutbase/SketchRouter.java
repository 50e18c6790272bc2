package app.layoutbase;

import app.graph.DataMap;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;

/**
 * Derives port constraints from the current drawing.
 */
public class SketchRouter {
  /**
   * Stores for each edge the sides where it now leaves its source and enters its target.
   * @param graph The graph.
   * @param edges The edges.
   * @param sourceMap Receives the source constraints.
   * @param sourceFixed Whether the source ports are fixed.
   * @param targetMap Receives the target constraints.
   * @param targetFixed Whether the target ports are fixed.
   */
  public void route(LayoutGraph graph, NodeCursor edges, DataMap sourceMap, boolean sourceFixed,
      DataMap targetMap, boolean targetFixed) {
  }
}
