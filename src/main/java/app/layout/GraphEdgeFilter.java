/*
 * A stage that accepts edges the graph reports as selected; the input is cast without a check, so
 * it must be an EdgeCursor.
 */
package app.layout;

import app.base.Stage;
import app.table.ContextStore;

/**
 * Stage for graph selection.
 */
class GraphEdgeFilter extends Stage {
  private final ContextStore graph;
  private final ChannelEdgeRouter outer;

  GraphEdgeFilter(ChannelEdgeRouter outer, ContextStore graph) {
    this.outer = outer;
    this.graph = graph;
  }

  public boolean getBool(Object edge) {
    return graph.isEdgeSelected((app.graph.EdgeCursor) edge);
  }
}
