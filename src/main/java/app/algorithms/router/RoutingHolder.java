package app.algorithms.router;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Routes edges orthogonally: a path finder, then an edge distributor.
 */
public class RoutingHolder implements Layouter {
  /** The key of the edges to route. */
  public static final Object SCOPE_KEY = "app.algorithms.router.RoutingHolder.SCOPE_KEY";

  private Layouter pathFinder = new PatternPathConfig();
  private RouterBuilder edgeDistributor = new RouterBuilder();

  /** @return The path finder. */
  public Layouter getPathFinder() {
    return pathFinder;
  }

  /** @param pathFinder The path finder. */
  public void setPathFinder(Layouter pathFinder) {
    this.pathFinder = pathFinder;
  }

  /** @param edgeDistributor The edge distributor. */
  public void setEdgeDistributor(RouterBuilder edgeDistributor) {
    this.edgeDistributor = edgeDistributor;
  }

  /**
   * Runs the path finder, then the edge distributor.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    pathFinder.doLayout(graph);
    if (edgeDistributor != null) {
      edgeDistributor.doLayout(graph);
    }
  }
}
