package app.engine.ports;

import app.layoutbase.context.NodeContext;

/**
 * Places the children on one side of the parent, with the tree edges leaving through a port side.
 */
public class EdgeStyle extends NodeContext {
  private EdgeFlag flag = EdgeFlag.CENTER;
  private int weight = 1;

  private final int side;
  private final int port;

  /**
   * Creates a style.
   * @param side The side of the children.
   * @param port The side of the parent where the edges start.
   */
  public EdgeStyle(EdgeConstants side, EdgeConstants port) {
    this.side = side(side);
    this.port = side(port);
  }

  /** @param flag The alignment of the parent. */
  public void setFlag(EdgeFlag flag) {
    this.flag = flag;
  }

  /**
   * @param weight The distance factor of the children.
   * @throws IllegalArgumentException If the weight is negative.
   */
  public void setWeight(int weight) {
    if (weight < 0) {
      throw new IllegalArgumentException("negative weight: " + weight);
    }
    this.weight = weight;
  }

  /** Places the children in a line on the side, the edges leaving through the port side. */
  @Override
  protected void place(double w, double h, double[][] boxes, double[][] pos) {
    line(side, flag.ordinal(), LAYER_GAP * weight, w, h, boxes, pos);
    for (int i = 0; i < pos.length; i++) {
      pos[i][2] = port;
    }
  }
}
