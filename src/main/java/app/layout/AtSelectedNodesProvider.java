/*
 * Answers true for an edge when the node data source holds true at either end, so a node selection
 * extends to the edges touching it.
 */
package app.layout;

import app.base.Stage;
import app.graph.DataSource;
import app.graph.EdgeCursor;

/**
 * True for the edges at a selected node.
 */
class AtSelectedNodesProvider extends Stage {
  private final ParallelEdges outer;
  /**
   * Only read through getBool, once per end node.
   */
  private final DataSource nodes;

  AtSelectedNodesProvider(ParallelEdges outer, DataSource nodes) {
    this.outer = outer;
    this.nodes = nodes;
  }

  @Override
  public boolean getBool(Object edge) {
    return nodes.getBool(((EdgeCursor) edge).source()) || nodes.getBool(((EdgeCursor) edge).target());
  }
}
