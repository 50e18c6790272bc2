package app.layout.router;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the stages of the {@link OrthogonalRouter}. The router calls the hooks in the order of a
 * run; the base stores the contexts and adds no cost.
 */
abstract class AbstractRouterStage {
  private static final Logger LOG = Logger.getLogger(AbstractRouterStage.class.getName());
  private LayoutContext layoutContext;
  private RouteContext routeContext;

  /**
   * Starts a run.
   * @param context The context of the run.
   */
  protected void initLayout(LayoutContext context) {
    this.layoutContext = context;
  }

  /** Ends a run. */
  protected void reset() {
    layoutContext = null;
    routeContext = null;
  }

  /** @return The context of the run. */
  protected LayoutContext getLayoutContext() {
    return layoutContext;
  }

  /** @return The context of the current pass. */
  protected RouteContext getRouteContext() {
    return routeContext;
  }

  /**
   * Starts a pass.
   * @param context The context of the pass.
   */
  protected void assignEdgePaths(RouteContext context) {
    this.routeContext = context;
  }

  /**
   * Prepares the search for the current edge of the context.
   * @param context The context of the pass.
   */
  protected void prepareEdge(RouteContext context) {
  }

  /**
   * Adds the segments that the search may use as they are.
   * @param segments Receives the segments.
   */
  protected void addPathSegments(List segments) {
  }

  /**
   * Is told that the path of the current edge was found.
   * @param context The context of the pass.
   */
  protected void onPathAdded(RouteContext context) {
  }

  /**
   * Is told that the path of the current edge is final for this pass.
   * @param context The context of the pass.
   */
  protected void applyPath(RouteContext context) {
  }

  /**
   * Is told that all edges of the pass are routed.
   * @param context The context of the pass.
   */
  protected void routeNodes(RouteContext context) {
  }

  /**
   * Returns the extra cost of a segment.
   * @param segment The segment.
   * @return The cost.
   */
  protected double segmentCost(RoutedEdge segment) {
    return 0;
  }

  /**
   * Returns the penalty of a segment.
   * @param segment The segment.
   * @return The penalty.
   */
  protected double penaltyFor(RoutedEdge segment) {
    return 0;
  }

  /**
   * Returns whether a final segment may end a path.
   * @param segment The segment.
   * @return <code>true</code> if it may.
   */
  protected boolean isApplicable(RoutedEdge segment) {
    return true;
  }

  /**
   * Logs a cost decision.
   * @param message The message.
   * @param cost The cost.
   * @param applied Whether the cost was applied.
   */
  protected void passMsg(String message, double cost, boolean applied) {
    LOG.log(Level.FINE, "{0}: {1} ({2})", new Object[] {message, cost, applied});
  }
}
