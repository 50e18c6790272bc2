package app.graph;

/**
 * The box of a node: its upper left corner and its size.
 */
public class NodeLayout {
  private double x;
  private double y;
  private double width = 30;
  private double height = 30;

  /** @return The left border. */
  public double getX() {
    return x;
  }

  /** @return The top border. */
  public double getY() {
    return y;
  }

  /** @return The width. */
  public double getWidth() {
    return width;
  }

  /** @return The height. */
  public double getHeight() {
    return height;
  }

  /** @return The x coordinate of the centre. */
  public double getCenterX() {
    return x + width / 2;
  }

  /** @return The y coordinate of the centre. */
  public double getCenterY() {
    return y + height / 2;
  }

  /**
   * Moves the box so that its upper left corner is at the given point.
   * @param x The left border.
   * @param y The top border.
   */
  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Moves the box so that its centre is at the given point.
   * @param x The x coordinate of the centre.
   * @param y The y coordinate of the centre.
   */
  public void setCenter(double x, double y) {
    setLocation(x - width / 2, y - height / 2);
  }

  /**
   * Sets the size, keeping the upper left corner.
   * @param width The width.
   * @param height The height.
   */
  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }
}
