package app.table;

/**
 * A pointer event in world coordinates.
 */
public class PointerEvent {
  private final double x;
  private final double y;

  /**
   * Creates an event.
   * @param x The x coordinate.
   * @param y The y coordinate.
   */
  public PointerEvent(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** @return The x coordinate. */
  public double getX() {
    return x;
  }

  /** @return The y coordinate. */
  public double getY() {
    return y;
  }
}
