/*
 * A stage that accepts an object only if it is an EdgeCursor whose source or target node the graph
 * reports as selected; any other object, including null, yields false.
 */
package app.layout;

import app.base.Stage;
import app.table.ContextStore;

/**
 * Stage for endpoint node selection.
 */
class EdgeEndpointSelectionFilter extends Stage {
  private final ContextStore graph;
  private final PolylineEdgeRouterConfigurator outer;

  EdgeEndpointSelectionFilter(PolylineEdgeRouterConfigurator outer, ContextStore graph) {
    this.outer = outer;
    this.graph = graph;
  }

  public boolean getBool(Object edge) {
    return edge instanceof app.graph.EdgeCursor &&
        (graph.isNodeSelected(((app.graph.EdgeCursor) edge).source()) ||
            graph.isNodeSelected(((app.graph.EdgeCursor) edge).target()));
  }
}
