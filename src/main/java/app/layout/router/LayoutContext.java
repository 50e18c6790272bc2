package app.layout.router;

import app.graph.LayoutGraph;

/**
 * The context of one run of the {@link OrthogonalRouter}.
 */
class LayoutContext {
  private final LayoutGraph graph;
  private final OrthogonalRouter configuration;

  LayoutContext(LayoutGraph graph, OrthogonalRouter configuration) {
    this.graph = graph;
    this.configuration = configuration;
  }

  /** @return The graph. */
  LayoutGraph getGraph() {
    return graph;
  }

  /** @return The router and its settings. */
  OrthogonalRouter getConfiguration() {
    return configuration;
  }
}
