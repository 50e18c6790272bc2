package app.algorithms;

import app.graph.EdgeCursor2;
import app.graph.EdgeList;
import app.graph.Graph;

/**
 * Graph algorithms.
 */
public final class GraphAlgorithms {
  private GraphAlgorithms() {
  }

  /**
   * Returns the root of a tree: the first node without incoming edges, else the first node.
   * @param graph The graph.
   * @return The root or <code>null</code> for an empty graph.
   */
  public static EdgeList findRoot(Graph graph) {
    EdgeList first = null;
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (first == null) {
        first = nc.node();
      }
      if (nc.node().inDegree() == 0) {
        return nc.node();
      }
    }
    return first;
  }
}
