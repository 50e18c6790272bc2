/*
 * Builds the option set for an orthogonal edge router and runs it with the chosen settings.
 * createConfig seeds its defaults from the path finder of a fresh RoutingHolder and makes some
 * options depend on others. execute reads the settings, builds a path finder and a RouterBuilder
 * into a new RoutingHolder, and registers an edge-scope filter under RoutingHolder.SCOPE_KEY for
 * the run. The hookInstalled field carries state from attachScopeListener to detachScopeListener,
 * so the two must be called in that order around launchLayouter.
 */
package app.layout;

import app.algorithms.router.PatternPathConfig;
import app.algorithms.router.RouterBuilder;
import app.algorithms.router.RoutingHolder;
import app.algorithms.router.ShortestPathConfig;
import app.engine.Layouter;
import app.table.ContextStore;
import app.option.BundlingStrengthBinding;
import app.option.DoubleOption;
import app.option.LayoutOptionGroup;
import app.option.LayoutSettings;
import app.option.OptionProperty;

/**
 * Layout provider to do orthogonal edge routing.
 */
public class ChannelEdgeRouter extends AbstractLayoutProvider {
    /**
     * Identifier passed to the superclass constructor.
     */
    protected final static String channelEdgeRouterId = "CHANNEL_EDGE_ROUTER";
    
    protected final static String layoutOptionsGroup = "LAYOUT_OPTIONS";
    protected final static String pathFinderOption = "PATHFINDER";
    protected final static String orthogonalPatternPathFinder = "ORTHOGONAL_PATTERN_PATH_FINDER";
    protected final static String orthogonalShortestPathFinder = "ORTHOGONAL_SHORTESTPATH_PATH_FINDER";
    protected final static String scopeOption = "SCOPE";
    protected final static String scopeAllEdges = "SCOPE_ALL_EDGES";
    protected final static String scopeSelectedEdges = "SCOPE_SELECTED_EDGES";
    protected final static String scopeAtSelectedNodes = "SCOPE_AT_SELECTED_NODES";
    
    protected final static String minimumDistanceOption = "MINIMUM_DISTANCE";
    protected final static String activateGridRouting = "ACTIVATE_GRID_ROUTING";
    protected final static String gridSpacingOption = "GRID_SPACING";
    
    protected final static String costOption = "COST";
    protected final static String bendCostFactorOption = "BEND_COST_FACTOR";
    protected final static String edgeCrossingCostOption = "EDGE_CROSSING_COST";
    protected final static String nodeCrossingCostOption = "NODE_CROSSING_COST";

    /**
     * Set by attachScopeListener only when it registered the scope accessor itself, so that
     * detachScopeListener removes only an accessor this router added.
     */
    private boolean hookInstalled;
    
    public ChannelEdgeRouter() {
        super(channelEdgeRouterId);
        setEnabled(true);
    }

    /**
     * Fills any default left unset by the holder's path finder with hard-coded values before
     * building the options.
     */
    @Override
    protected LayoutSettings createConfig() {
    	
        LayoutSettings lof = new LayoutSettings(getName());
        
		double def = 10.0;
		double def_grid_spacing = 20.0;
		double def_bend_cost_factor = 1.0;
		double def_edge_crossing_cost = 5.0;
        double def_node_crossing_cost = 20.0;
        boolean def_activate_grid = true;
    	
        // Object used below to enable one option only while another holds a given value.
        BundlingStrengthBinding or = new BundlingStrengthBinding(lof);
        // A new holder is made only to read its current path finder, whose type and settings
        // become the option defaults.
        RoutingHolder holder = new RoutingHolder();
        
        // determine actual configuration
        
        if (holder.getPathFinder() instanceof PatternPathConfig) {
        	PatternPathConfig pattern = (PatternPathConfig) holder.getPathFinder();
        	def = pattern.getMinimumDistance();
        	def_activate_grid = pattern.isGridRouting();
        	def_grid_spacing = pattern.getGridSpacing();
        	
        	def_bend_cost_factor = pattern.getBendCost();
        	def_edge_crossing_cost = pattern.getEdgeCrossingCost();
        	def_node_crossing_cost = pattern.getNodeCrossingCost();

        } else if (holder.getPathFinder() instanceof ShortestPathConfig) {
	        	ShortestPathConfig spath = (ShortestPathConfig) holder.getPathFinder();
	        	def = spath.getMinimumDistance();
	        	def_activate_grid = spath.isGridRouting();
	        	def_grid_spacing = spath.getGridSpacing();

	        	// Bend, edge-crossing and node-crossing defaults for the shortest-path finder are
	        	// fixed values (1, 5 and 50), not read from the configuration.
	        	def_bend_cost_factor = 1.0;
	        	def_edge_crossing_cost = 5.0;
	        	def_node_crossing_cost = 50.0;
	    	
	    	} else {
	    	/* default case */	
			def = 10.0;
			def_grid_spacing = 20.0;
			def_bend_cost_factor = 1.0;
			def_edge_crossing_cost = 5.0;
	        def_node_crossing_cost = 20.0;
	        def_activate_grid = true;  		
	        }

        // Also picks the preselected entry of the path-finder enum: index 1 (shortest path) when
        // true, otherwise index 0 (pattern).
        boolean def_shortest = holder.getPathFinder() instanceof ShortestPathConfig;
        
        
        LayoutOptionGroup log = new LayoutOptionGroup();
        log.setAttribute("OptionGroup.title", layoutOptionsGroup);
        DoubleOption pf = log.addItem(lof.addEnum(pathFinderOption, 
        		new String[] { orthogonalPatternPathFinder, orthogonalShortestPathFinder }, def_shortest ? 1 : 0));
        
        // specify scope
        log.addItem(lof.addEnum(scopeOption, new String[]{ scopeAllEdges, scopeSelectedEdges, scopeAtSelectedNodes }, 0));

        DoubleOption md = log.addItem(lof.addDouble(minimumDistanceOption, def));
        
        // With shortest path preselected, the minimum distance option gets a lower bound of 4.0
        // (2*2); the pattern finder gets no bound here.
        if (def_shortest) {
            md.setAttribute(OptionProperty.MIN, new Double(2*2));
        }
        
        DoubleOption ag = log.addItem(lof.addBool(activateGridRouting, def_activate_grid));
        DoubleOption gs = log.addItem(lof.addDouble(gridSpacingOption, def_grid_spacing));
        // Grid spacing may not go below 2.0, and the next line enables it only while grid routing
        // is switched on.
        gs.setAttribute(OptionProperty.MIN, new Double(2.0));
        or.enableWhen(ag, Boolean.TRUE, gs);
        
        
        LayoutOptionGroup params = new LayoutOptionGroup();
        params.setAttribute("OptionGroup.title", costOption);
        
        DoubleOption bfc = params.addItem(lof.addDouble(bendCostFactorOption, def_bend_cost_factor));
        DoubleOption eccf = params.addItem(lof.addDouble(edgeCrossingCostOption, def_edge_crossing_cost));
        DoubleOption nccf = params.addItem(lof.addDouble(nodeCrossingCostOption, def_node_crossing_cost));
        
        // set up option dependencies
        or.enableWhen(pf, orthogonalPatternPathFinder, bfc);
        // Together with the lines around it, the three cost options are enabled only while the
        // pattern path finder is selected; the shortest-path finder reads only the edge-crossing
        // cost.
        or.enableWhen(pf, orthogonalPatternPathFinder, eccf);
        or.enableWhen(pf, orthogonalPatternPathFinder, nccf);
        
        return lof;
    }

    /**
     * The scope accessor is attached after the router is configured and removed in the finally
     * block, so it is cleared even when launchLayouter throws.
     */
    protected void execute() {    	
    	RoutingHolder details = new RoutingHolder();
    	
    	LayoutSettings lof = getConfig();
    	
        configureRouter(details, lof);
        
        // register which edges are routed, unless a provider is already present
        ContextStore props = getTransaction();
        attachScopeListener(props, lof);
        
        try {
        	launchLayouter(details);
        } finally {
        	detachScopeListener(props, lof);
        }
    }

    /**
     * An accessor already registered under SCOPE_KEY is kept as it is, and no filter is added in
     * that case.
     */
    protected void attachScopeListener(ContextStore props, LayoutSettings lof) {
    	hookInstalled = props.getDataAccessor(RoutingHolder.SCOPE_KEY) == null;
    	
        if (hookInstalled) {
        	if (lof.getString(scopeOption).equals(scopeAllEdges)) {
        		props.addDataAccessor(RoutingHolder.SCOPE_KEY, new AlwaysTrueFilter(this));
        	} else if (lof.getString(scopeOption).equals(scopeSelectedEdges)) {
        		props.addDataAccessor(RoutingHolder.SCOPE_KEY, new GraphEdgeFilter(this, props));
        	} else {
        		// Any scope value other than all edges or selected edges, including the third enum
        		// entry, selects the incident-edge filter.
        		props.addDataAccessor(RoutingHolder.SCOPE_KEY, new IncidentEdgeFilter(this, props));
        	}

        }
    }
    
    /**
     * Clears the flag before removing, so a second call does nothing.
     */
    protected void detachScopeListener(ContextStore props, LayoutSettings lof) {
        if (hookInstalled) {
            hookInstalled = false;
            props.removeDataAccessor(RoutingHolder.SCOPE_KEY);
        }
    }
    
    /**
     * Chooses the path finder by comparing the option string with the pattern finder name; any
     * other value builds a ShortestPathConfig.
     */
    protected void configureRouter(RoutingHolder details, LayoutSettings lof) {
    	
        Layouter rtc;
        
        if (lof.getString(pathFinderOption).equals(orthogonalPatternPathFinder)) {
        	PatternPathConfig ccc = new PatternPathConfig();
        	configurePatternPath(ccc, lof);
        	rtc = ccc;
        } else {
        	ShortestPathConfig ccc = new ShortestPathConfig();
        	configureShortestPath(ccc, lof);
        	rtc = ccc;
        }
        
        details.setPathFinder(rtc);
        
        // The edge distributor gets the same scope key, minimum distance and grid values as the
        // path finder, but as doubles without truncation.
        RouterBuilder rsp = new RouterBuilder();
        
        // registered elements
        rsp.setScopeKey(RoutingHolder.SCOPE_KEY);
        
        rsp.setMinimumDistance(lof.getDouble(minimumDistanceOption));
        rsp.setGridRouting(lof.getBool(activateGridRouting));
        rsp.setGridSpacing(lof.getDouble(gridSpacingOption));
        
        
        details.setEdgeDistributor(rsp);
    }
    
    private void configureShortestPath(ShortestPathConfig route, LayoutSettings lof) {
        route.setScopeKey(RoutingHolder.SCOPE_KEY);
        // The double values are truncated to int, so a minimum distance of 7.9 becomes 7 and a
        // grid spacing of 20.5 becomes 20.
        route.setMinimumDistance((int)lof.getDouble(minimumDistanceOption));
        route.setGridRouting(lof.getBool(activateGridRouting));
        route.setGridSpacing((int)lof.getDouble(gridSpacingOption));
        // Only the edge-crossing cost option is passed on; the bend and node-crossing cost options
        // are not used for this finder.
        route.setCrossingCost(lof.getDouble(edgeCrossingCostOption));
    }

    
    private void configurePatternPath(PatternPathConfig route, LayoutSettings lof) {
        route.setScopeKey(RoutingHolder.SCOPE_KEY);
        route.setMinimumDistance(lof.getDouble(minimumDistanceOption));

        route.setGridRouting(lof.getBool(activateGridRouting));
        route.setGridSpacing(lof.getDouble(gridSpacingOption));
        
        route.setBendCost(lof.getDouble(bendCostFactorOption));
        route.setEdgeCrossingCost(lof.getDouble(edgeCrossingCostOption));
        route.setNodeCrossingCost(lof.getDouble(nodeCrossingCostOption));
        // The penalty cost is always zero here and has no option of its own.
        route.setPenaltyCost(0);
    }
    
}
