/*
 * A stage that accepts only EdgeCursor objects the graph reports as selected edges; any other
 * object, including null, yields false.
 */
package app.layout;

import app.base.Stage;
import app.table.ContextStore;

/**
 * Stage for graph edge selection.
 */
class EdgeGraphFilter extends Stage {
  private final ContextStore graph;
  private final PolylineEdgeRouterConfigurator outer;

  EdgeGraphFilter(PolylineEdgeRouterConfigurator outer, ContextStore graph) {
    this.outer = outer;
    this.graph = graph;
  }

  public boolean getBool(Object edge) {
    return edge instanceof app.graph.EdgeCursor
        && graph.isEdgeSelected((app.graph.EdgeCursor) edge);
  }
}
