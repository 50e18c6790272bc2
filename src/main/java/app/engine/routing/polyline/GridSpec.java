package app.engine.routing.polyline;

/**
 * A grid: its origin and spacing.
 */
public class GridSpec {
  private final double originX;
  private final double originY;
  private final double spacing;

  /**
   * Creates a grid.
   * @param originX The x coordinate of the origin.
   * @param originY The y coordinate of the origin.
   * @param spacing The distance between grid lines.
   */
  public GridSpec(double originX, double originY, double spacing) {
    this.originX = originX;
    this.originY = originY;
    this.spacing = spacing;
  }

  /** @return The x coordinate of the origin. */
  public double getOriginX() {
    return originX;
  }

  /** @return The y coordinate of the origin. */
  public double getOriginY() {
    return originY;
  }

  /** @return The distance between grid lines. */
  public double getSpacing() {
    return spacing;
  }
}
