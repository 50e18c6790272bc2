package app.graph;

/**
 * The box of a node: its centre and its size. The centre is kept as given, so that a centre read
 * from a file is written back as the same number.
 */
public class NodeLayout {
  private double cx = 15;
  private double cy = 15;
  private double width = 30;
  private double height = 30;

  /** @return The left border. */
  public double getX() {
    return cx - width / 2;
  }

  /** @return The top border. */
  public double getY() {
    return cy - height / 2;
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
    return cx;
  }

  /** @return The y coordinate of the centre. */
  public double getCenterY() {
    return cy;
  }

  /**
   * Moves the box so that its upper left corner is at the given point.
   * @param x The left border.
   * @param y The top border.
   */
  public void setLocation(double x, double y) {
    this.cx = x + width / 2;
    this.cy = y + height / 2;
  }

  /**
   * Moves the box so that its centre is at the given point.
   * @param x The x coordinate of the centre.
   * @param y The y coordinate of the centre.
   */
  public void setCenter(double x, double y) {
    this.cx = x;
    this.cy = y;
  }

  /**
   * Sets the size, keeping the upper left corner.
   * @param width The width.
   * @param height The height.
   */
  public void setSize(double width, double height) {
    cx += (width - this.width) / 2;
    cy += (height - this.height) / 2;
    this.width = width;
    this.height = height;
  }
}
