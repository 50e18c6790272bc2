package app.core;

import app.graph.EdgeCursor;

/**
 * The edge that an edge helper routes.
 */
public class LayoutInfo {
  private final EdgeCursor edge;

  /**
   * Names the edge to route.
   * @param edge The edge.
   */
  public LayoutInfo(EdgeCursor edge) {
    this.edge = edge;
  }

  /** @return The edge to route. */
  public EdgeCursor getEdge() {
    return edge;
  }
}
