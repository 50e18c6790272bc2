package app.table;

import app.algorithms.EdgeLabelOwner;

/**
 * An edge label model that places a label by a ratio along the edge path and an offset.
 */
public class DefaultEdgeLabelModel implements EdgeLabelOwner {
  /** @return The parameter that centres a label on the middle of its edge: the path ratio 0.5. */
  public Object getDefaultParameter() {
    return Double.valueOf(0.5);
  }
}
