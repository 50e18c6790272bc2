package app.algo;

/**
 * The spacing of a grid.
 */
public class GridSpacing {
  private final double spacing;

  /**
   * Creates a grid spacing.
   * @param spacing The distance between grid lines.
   */
  public GridSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** @return The distance between grid lines. */
  public double getSpacing() {
    return spacing;
  }
}
