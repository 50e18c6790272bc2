package app.engine.ports;

import app.layoutbase.context.NodeContext;

/**
 * Places the children in a row or column on one side of the parent.
 */
public class EdgeCollection extends NodeContext {
  private EdgeFlag flag = EdgeFlag.CENTER;

  private final int side;

  /** Creates a row below the parent. */
  public EdgeCollection() {
    this(EdgeConstants.BOTTOM);
  }

  /**
   * Creates a line on a side of the parent.
   * @param side The side: LEFT, RIGHT, BOTTOM or OPPOSITE.
   */
  public EdgeCollection(EdgeConstants side) {
    this.side = side(side);
  }

  /** @param flag The alignment of the parent. */
  public void setFlag(EdgeFlag flag) {
    this.flag = flag;
  }

  /** Places the children in a line on the side, aligned by the flag. */
  @Override
  protected void place(double w, double h, double[][] boxes, double[][] pos) {
    line(side, flag.ordinal(), LAYER_GAP, w, h, boxes, pos);
  }
}
