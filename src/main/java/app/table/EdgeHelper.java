package app.table;

import app.core.LayoutInfo;
import app.engine.Layouter;
import app.routing.EdgePath;

/**
 * Routes an edge that is edited in a view.
 */
public class EdgeHelper {
  /** @return The path finder. */
  protected Layouter createFinder() {
    return null;
  }

  /** @return The routing style. */
  protected EdgeStyle getRoutingStyle() {
    return new EdgeStyle();
  }

  /**
   * Routes an edge.
   * @param canvas The view.
   * @param store The graph.
   * @param info The edge to route.
   * @return The route.
   */
  protected EdgePath createRoute(Canvas canvas, ContextStore store, LayoutInfo info) {
    return null;
  }

  /**
   * Returns whether routing is enabled in a view.
   * @param canvas The view.
   * @return <code>true</code> if it is.
   */
  protected boolean isEnabled(Canvas canvas) {
    return true;
  }
}
