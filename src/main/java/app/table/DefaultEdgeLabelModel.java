package app.table;

import app.algorithms.EdgeLabelOwner;

/**
 * An edge label model that places a label by a ratio along the edge path and an offset.
 */
public class DefaultEdgeLabelModel implements EdgeLabelOwner {
  /** @return The parameter that centres a label on the middle of its edge. */
  public Object getDefaultParameter() {
    return null;
  }
}
