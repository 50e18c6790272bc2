package app.layout;

import app.algorithms.GraphAlgorithms;
import app.engine.ports.EdgeConstants;
import app.engine.ports.EdgeFlag;
import app.engine.ports.EdgeStyle;
import app.graph.EdgeList;

/**
 * Specialized PortStrategy implementation applying one edge style at the
 * root of the graph.
 */
class DefaultNodeStyler extends PortStrategy {
  @Override
  protected void installListeners() {
    super.installListeners();

    EdgeStyle style = new EdgeStyle(EdgeConstants.LEFT, EdgeConstants.LEFT);
    style.setFlag(EdgeFlag.CENTER);
    style.setWeight(1);

    // Only the root found by findRoot receives this style: left to left, centered, weight 1.
    EdgeList root = GraphAlgorithms.findRoot(graph);
    layoutNode(root, style);
  }
}
