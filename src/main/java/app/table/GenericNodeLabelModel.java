package app.table;

import app.algorithms.LabelOwner;

/**
 * A node label model that places a label by an anchor in the node box and an offset.
 */
public class GenericNodeLabelModel implements LabelOwner {
  /** @return The parameter that centres a label on its node. */
  public Object getDefaultParameter() {
    return null;
  }
}
