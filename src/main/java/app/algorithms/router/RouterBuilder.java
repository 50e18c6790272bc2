package app.algorithms.router;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Spreads segments that share a channel.
 */
public class RouterBuilder implements Layouter {
  private Object scopeKey;
  private double minimumDistance = 10;
  private boolean gridRouting = true;
  private double gridSpacing = 20;

  /** @return The key of the edges to route. */
  public Object getScopeKey() {
    return scopeKey;
  }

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

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
