package app.engine.ports;

import app.layoutbase.context.NodeContext;

/**
 * Places the children on one side of the parent, with the tree edges leaving through a port side.
 */
public class EdgeStyle extends NodeContext {
  private EdgeFlag flag = EdgeFlag.CENTER;
  private int weight = 1;

  private final EdgeConstants side;
  private final EdgeConstants port;

  /**
   * Creates a style.
   * @param side The side of the children.
   * @param port The side of the parent where the edges start.
   */
  public EdgeStyle(EdgeConstants side, EdgeConstants port) {
    this.side = side;
    this.port = port;
  }

  /** @return The alignment of the parent. */
  public EdgeFlag getFlag() {
    return flag;
  }

  /** @param flag The alignment of the parent. */
  public void setFlag(EdgeFlag flag) {
    this.flag = flag;
  }

  /** @return The distance factor of the children. */
  public int getWeight() {
    return weight;
  }

  /** @param weight The distance factor of the children. */
  public void setWeight(int weight) {
    this.weight = weight;
  }
}
