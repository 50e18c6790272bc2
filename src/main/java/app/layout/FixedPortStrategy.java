package app.layout;

import app.algorithms.GraphAlgorithms;
import app.engine.ports.EdgeCollection;
import app.engine.ports.EdgeConstants;
import app.engine.ports.EdgeFlag;

/**
 * Port strategy that puts every parent above its first child.
 */
class FixedPortStrategy extends PortStrategy {
  /** Gives the whole tree a row below each parent, the parent over its first child. */
  @Override
  protected void installListeners() {
    super.installListeners();
    final EdgeCollection row = new EdgeCollection(EdgeConstants.BOTTOM);
    row.setFlag(EdgeFlag.FIXED);
    layoutNode(GraphAlgorithms.findRoot(graph), row);
  }
}
