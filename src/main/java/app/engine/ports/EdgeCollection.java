package app.engine.ports;

import app.layoutbase.context.NodeContext;

/**
 * Places the children in a row or column on one side of the parent.
 */
public class EdgeCollection extends NodeContext {
  private EdgeFlag flag = EdgeFlag.CENTER;

  private final EdgeConstants side;

  /** Creates a row below the parent. */
  public EdgeCollection() {
    this(EdgeConstants.BOTTOM);
  }

  /**
   * Creates a line on a side of the parent.
   * @param side The side.
   */
  public EdgeCollection(EdgeConstants side) {
    this.side = side;
  }

  /** @return The alignment of the parent. */
  public EdgeFlag getFlag() {
    return flag;
  }

  /** @param flag The alignment of the parent. */
  public void setFlag(EdgeFlag flag) {
    this.flag = flag;
  }
}
