package app.core.edges;

import app.engine.ports.EdgeConstants;
import app.layoutbase.context.NodeContext;

/**
 * Stacks the children one after another on one side of the parent.
 */
public class EdgeSet extends NodeContext {
  private final int side;

  /** Creates a stack below the parent. */
  public EdgeSet() {
    this(EdgeConstants.BOTTOM);
  }

  /**
   * Creates a stack on a side of the parent.
   * @param side The side: LEFT, RIGHT, BOTTOM or OPPOSITE.
   */
  public EdgeSet(EdgeConstants side) {
    this.side = side(side);
  }

  /** Stacks the children on the side, each edge with one bend. */
  @Override
  protected void place(double w, double h, double[][] boxes, double[][] pos) {
    stack(side, w, h, boxes, pos);
  }
}
