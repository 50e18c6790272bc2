package app.layouter.routing;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Routes edges around the nodes that they would cross.
 */
public class PolylineRouter implements Layouter {
  /** The key of the edges to route. */
  public static final Object ROUTE_EDGE_KEY = "app.layouter.routing.PolylineRouter.ROUTE_EDGE_KEY";

  private double minimalDistance = 10;
  private boolean usingBends = true;
  private boolean routingAll;

  /** @return A layouter that moves nodes apart before routing. */
  public Layouter createNodeMovingStage() {
    return null;
  }

  /** @return The minimal distance between edges and nodes. */
  public double getMinimalDistance() {
    return minimalDistance;
  }

  /** @param minimalDistance The minimal distance between edges and nodes. */
  public void setMinimalDistance(double minimalDistance) {
    this.minimalDistance = minimalDistance;
  }

  /** @return Whether the router may use bends. */
  public boolean isUsingBends() {
    return usingBends;
  }

  /** @param usingBends Whether the router may use bends. */
  public void setUsingBends(boolean usingBends) {
    this.usingBends = usingBends;
  }

  /** @return Whether all edges are routed, not only those that cross nodes. */
  public boolean isRoutingAll() {
    return routingAll;
  }

  /** @param routingAll Whether all edges are routed, not only those that cross nodes. */
  public void setRoutingAll(boolean routingAll) {
    this.routingAll = routingAll;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
