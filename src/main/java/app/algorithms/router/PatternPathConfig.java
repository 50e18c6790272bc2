package app.algorithms.router;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Routes each edge by the cheapest of a few orthogonal patterns.
 */
public class PatternPathConfig implements Layouter {
  private Object scopeKey;
  private double minimumDistance = 10;
  private boolean gridRouting = true;
  private double gridSpacing = 20;
  private double bendCost = 1;
  private double edgeCrossingCost = 5;
  private double nodeCrossingCost = 20;
  private double penaltyCost;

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

  /** @return The cost of a bend. */
  public double getBendCost() {
    return bendCost;
  }

  /** @param bendCost The cost of a bend. */
  public void setBendCost(double bendCost) {
    this.bendCost = bendCost;
  }

  /** @return The cost of an edge crossing. */
  public double getEdgeCrossingCost() {
    return edgeCrossingCost;
  }

  /** @param edgeCrossingCost The cost of an edge crossing. */
  public void setEdgeCrossingCost(double edgeCrossingCost) {
    this.edgeCrossingCost = edgeCrossingCost;
  }

  /** @return The cost of a node crossing. */
  public double getNodeCrossingCost() {
    return nodeCrossingCost;
  }

  /** @param nodeCrossingCost The cost of a node crossing. */
  public void setNodeCrossingCost(double nodeCrossingCost) {
    this.nodeCrossingCost = nodeCrossingCost;
  }

  /** @return An extra cost per route. */
  public double getPenaltyCost() {
    return penaltyCost;
  }

  /** @param penaltyCost An extra cost per route. */
  public void setPenaltyCost(double penaltyCost) {
    this.penaltyCost = penaltyCost;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
