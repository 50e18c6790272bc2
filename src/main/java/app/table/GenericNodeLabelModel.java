package app.table;

import app.algorithms.LabelOwner;

import java.awt.geom.Point2D;

/**
 * A node label model that places a label by an anchor in the node box and an offset.
 */
public class GenericNodeLabelModel implements LabelOwner {
  /** @return The parameter that centres a label on its node: no offset from the node centre. */
  public Object getDefaultParameter() {
    return new Point2D.Double();
  }
}
