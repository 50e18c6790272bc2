package app.layout.router;

import app.graph.EdgeList;
import app.graph.LayoutGraph;

/**
 * Ranks the nodes of a run by their centres, top to bottom, then left to right.
 */
class TopologyInfo {
  private final LayoutGraph graph;

  TopologyInfo(LayoutGraph graph) {
    this.graph = graph;
  }

  /** @return The rank of a node. */
  double rank(EdgeList node) {
    return graph.getLayout(node).getCenterY() * 1e6 + graph.getLayout(node).getCenterX();
  }
}
