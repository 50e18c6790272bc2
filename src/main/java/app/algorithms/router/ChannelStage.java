package app.algorithms.router;

import app.engine.Layouter;

/**
 * The settings that the channel router's pattern finder and edge distributor share: the scope,
 * the minimal distance and the grid.
 */
public abstract class ChannelStage implements Layouter {
  protected Object scopeKey;
  protected double minimumDistance = 10;
  protected boolean gridRouting = true;
  protected double gridSpacing = 20;

  /** @param scopeKey The key of the edges to route. */
  public void setScopeKey(Object scopeKey) {
    this.scopeKey = scopeKey;
  }

  /** @return The minimal distance. */
  public double getMinimumDistance() {
    return minimumDistance;
  }

  /** @param minimumDistance The minimal distance. */
  public void setMinimumDistance(double minimumDistance) {
    this.minimumDistance = minimumDistance;
  }

  /** @return Whether segments lie on the grid. */
  public boolean isGridRouting() {
    return gridRouting;
  }

  /** @param gridRouting Whether segments lie on the grid. */
  public void setGridRouting(boolean gridRouting) {
    this.gridRouting = gridRouting;
  }

  /** @return The grid spacing. */
  public double getGridSpacing() {
    return gridSpacing;
  }

  /** @param gridSpacing The grid spacing. */
  public void setGridSpacing(double gridSpacing) {
    this.gridSpacing = gridSpacing;
  }
}
