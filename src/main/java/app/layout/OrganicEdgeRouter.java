package app.layout;

import app.graph.DataMap;
import app.table.ContextStore;
import app.table.EdgeSelections;
import app.layouter.LayoutSequence;
import app.layouter.SelectionStage;
import app.layouter.overlap.OverlapRemovalStage;
import app.layouter.routing.PolylineRouter;
import app.layouter.wrap.LayouterWrapper;
import app.option.LayoutOptionGroup;
import app.option.LayoutSettings;

/**
 * Routes edges using {@link PolylineRouter}. If the selection only
 * option is set only the selected edges are routed.
 * <p>
 * The router provides the following option:
 * </p>
 * <dl>
 * <dt><b>Selection Only</b></dt>
 * <dd>
 * Whether to operate on selected edges only.
 * </dd>
 * <dt><b>Minimal Node Distance</b></dt>
 * <dd>
 * The minimal distance between edges and nodes.
 * </dd>
 * <dt><b>Use Bends</b></dt>
 * <dd>
 * Whether the router may use bends.
 * </dd>
 * <dt><b>Route Only Necessary</b></dt>
 * <dd>
 * Whether to route only the edges that need it instead of all edges.
 * </dd>
 * <dt><b>Allow Moving Nodes</b></dt>
 * <dd>
 * Whether nodes may be moved before routing.
 * </dd>
 * </dl>
 */
public class OrganicEdgeRouter extends AbstractLayoutProvider {
  
  protected static final String edgeRouterKey = "ORGANIC_EDGE_ROUTER";
  protected static final String layoutOptionsKey = "LAYOUT_OPTIONS";
  protected static final String selectionOnlyKey = "SELECTION_ONLY";
  protected static final String minimalNodeDistanceKey = "MINIMAL_NODE_DISTANCE";
  protected static final String useBendsKey = "USE_BENDS";
  protected static final String routeOnlyNecessaryKey = "ROUTE_ONLY_NECESSARY";
  protected static final String allowMovingNodesKey = "ALLOW_MOVING_NODES";
  
  public OrganicEdgeRouter() {
    super(edgeRouterKey);
  }
  
  protected LayoutSettings createConfig() {
    LayoutSettings options = new LayoutSettings(this.getName());
    PolylineRouter router = new PolylineRouter();
    
    LayoutOptionGroup edgeRouterOptionGroup = new LayoutOptionGroup();
    edgeRouterOptionGroup.setAttribute("OptionGroup.title", layoutOptionsKey);
    
    edgeRouterOptionGroup.addItem(options.addBool(selectionOnlyKey, false));
    // The default is the router's own minimal distance, cast to int, so a fractional default is
    // truncated. The user range is 10 to 300.
    edgeRouterOptionGroup.addItem(options.addInt(minimalNodeDistanceKey, (int)router.getMinimalDistance(), 10, 300));
    edgeRouterOptionGroup.addItem(options.addBool(useBendsKey, router.isUsingBends()));
    // polyline router uses opposite option name
    edgeRouterOptionGroup.addItem(options.addBool(routeOnlyNecessaryKey, !router.isRoutingAll()));
    edgeRouterOptionGroup.addItem(options.addBool(allowMovingNodesKey, false));
    
    return options;
  }
  
  protected void execute() {
    PolylineRouter router = new PolylineRouter();
    LayoutSettings settings = getConfig();
    
    // configure layout backend
    configureRouter(router, settings);
    
    // route the edges
    LayoutSequence layout = new LayoutSequence();
    
    // allow the router to move nodes a little
    if (settings.getBool(allowMovingNodesKey)) {
      LayoutSequence moveNodes = new LayoutSequence();
      moveNodes.appendLayouter(router.createNodeMovingStage());
      // Appended after the node moving stage, so it runs on the moved node positions.
      moveNodes.appendLayouter(new OverlapRemovalStage(0.0));
      layout.appendLayouter(moveNodes);
    }

    // if bends are used, route through the selection stage
    if (router.isUsingBends()) {
      // make sure only the selected edges are routed
      SelectionStage selectionOnly =  new SelectionStage();
      // The stage reads ROUTE_EDGE_KEY, the same key that saveSelectionState binds to the edge
      // selection when Selection Only is set.
      selectionOnly.setSelectionKey(PolylineRouter.ROUTE_EDGE_KEY);
      selectionOnly.setSelectionOnly(settings.getBool(selectionOnlyKey));

      // the layout to run
      selectionOnly.setCoreLayouter(router);
      
      layout.appendLayouter(selectionOnly);
      
      if (FeatureFlags.debugFlag) {
        layout.appendLayouter(router);
      }
    } else {
      // no bends, so run the router directly
      layout.appendLayouter(router);
    }
    
    ContextStore transaction = getTransaction();
    // Must run before launchLayouter, because the stages read the selection providers while the
    // layout runs.
    saveSelectionState(transaction, settings);
    
    // The finally block restores the original providers even when the layouter throws.
    try {
      LayouterWrapper all = new LayouterWrapper(layout);
      
      // the layout to run
      this.launchLayouter(all);
    } finally {
      // restore the selection data
      restoreSelectionState(transaction, settings);
    }
  }

  /**
   * Configures the layout backend from the layout settings.
   */
  protected void configureRouter(PolylineRouter router, LayoutSettings config) {
    router.setMinimalDistance(config.getInt(minimalNodeDistanceKey));
    router.setUsingBends(config.getBool(useBendsKey));
    // The option is stored inverted, so true here means route all edges.
    router.setRoutingAll(!config.getBool(routeOnlyNecessaryKey));
  }

  
  protected void saveSelectionState(ContextStore transaction, LayoutSettings settings) {
    if ( settings.getBool(selectionOnlyKey)) {
      DataMap edgeSelection = EdgeSelections.selectedEdges(transaction);

      // Each key is backed up before being overwritten so restoreSelectionState can put back
      // whatever provider was registered before this layout. Both keys then point to the same edge
      // selection.
      backupData(transaction, SelectionStage.SELECTION_KEY);
      transaction.addDataAccessor(SelectionStage.SELECTION_KEY, edgeSelection);

      backupData(transaction, PolylineRouter.ROUTE_EDGE_KEY);
      transaction.addDataAccessor(PolylineRouter.ROUTE_EDGE_KEY, edgeSelection);
    }
  }

  protected void restoreSelectionState(ContextStore transaction, LayoutSettings settings) {
    if ( settings.getBool(selectionOnlyKey)) {
      // Restores in reverse order of the backups in saveSelectionState. Both methods test the same
      // flag, so every backup is always restored.
      restoreData(transaction, PolylineRouter.ROUTE_EDGE_KEY);
      restoreData(transaction, SelectionStage.SELECTION_KEY);
    }
  }

}
