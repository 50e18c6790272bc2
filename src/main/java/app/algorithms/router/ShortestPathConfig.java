package app.algorithms.router;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Routes each edge along a shortest orthogonal path around the nodes.
 */
public class ShortestPathConfig implements Layouter {
  private Object scopeKey;
  private int minimumDistance = 10;
  private boolean gridRouting = true;
  private int gridSpacing = 20;
  private double crossingCost = 5;

  /** @return The key of the edges to route. */
  public Object getScopeKey() {
    return scopeKey;
  }

  /** @param scopeKey The key of the edges to route. */
  public void setScopeKey(Object scopeKey) {
    this.scopeKey = scopeKey;
  }

  /** @return The minimal distance. */
  public int getMinimumDistance() {
    return minimumDistance;
  }

  /** @param minimumDistance The minimal distance. */
  public void setMinimumDistance(int minimumDistance) {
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
  public int getGridSpacing() {
    return gridSpacing;
  }

  /** @param gridSpacing The grid spacing. */
  public void setGridSpacing(int gridSpacing) {
    this.gridSpacing = gridSpacing;
  }

  /** @return The cost of an edge crossing. */
  public double getCrossingCost() {
    return crossingCost;
  }

  /** @param crossingCost The cost of an edge crossing. */
  public void setCrossingCost(double crossingCost) {
    this.crossingCost = crossingCost;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
