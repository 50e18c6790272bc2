/*
 * A stage that accepts an edge when its source or target node is selected, testing the target only
 * when the source is not; the input must be an EdgeCursor.
 */
package app.layout;

import app.base.Stage;
import app.table.ContextStore;

/**
 * Stage for node/edge selection.
 */
class IncidentEdgeFilter extends Stage {
  private final ContextStore graph;
  private final ChannelEdgeRouter outer;

  IncidentEdgeFilter(ChannelEdgeRouter outer, ContextStore graph) {
    this.outer = outer;
    this.graph = graph;
  }

  public boolean getBool(Object edge) {
    return graph.isNodeSelected(((app.graph.EdgeCursor) edge).source()) ||
        graph.isNodeSelected(((app.graph.EdgeCursor) edge).target());
  }
}
