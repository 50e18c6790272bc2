/*
 * Builds the settings for the radial layout and turns them back into a LayoutConfig. createConfig
 * seeds each option from the defaults of a fresh LayoutConfig. execute copies the current settings
 * into another fresh LayoutConfig through applyOptions, then launches the layouter. Both methods
 * share the string keys declared below, so the value lists given to addEnum must match the strings
 * that applyOptions compares against.
 */
package app.layout;

import app.algorithms.BundleDescriptor;
import app.algorithms.BundlingDescriptorImpl;
import app.layouter.radial.LayoutConfig;
import app.option.BundlingStrengthBinding;
import app.option.DoubleOption;
import app.option.EnumOption;
import app.option.LayoutSettings;

public class RadialLayoutOptions extends AbstractLayoutProvider {

	/**
	 * Upper bound of the smoothness option and the base of its arc segment mapping in both
	 * directions.
	 */
	private static final int SMOOTHNESS_MAX = 10;

	private static final int MIN_SMOOTHNESS = 1;
	
	private static final int CENTER_STRATEGY_COUNT = 4;

	protected static final String RADIAL_ALGORITHM = "RADIAL";

	// general
	protected static final String GENERAL_GROUP = "GENERAL";

	// center strategy
	protected static final String CENTER_STRATEGY_KEY = "CENTER_STRATEGY";

	protected static final String CENTER_DIRECTED_KEY = "CENTER_DIRECTED";

	protected static final String CENTER_CENTRAL_KEY = "CENTER_CENTRAL";

	protected static final String CENTER_WEIGHTED_CENTRAL_KEY = "CENTER_WEIGHTED_CENTRAL";

	protected static final String CENTER_SELECTED_KEY = "CENTER_SELECTED";

	// layering strategy
	protected static final String LAYERING_STRATEGY_KEY = "LAYERING_STRATEGY";

	protected static final String LAYERING_BFS_KEY = "LAYERING_BFS";

	protected static final String LAYERING_HIERARCHICAL_KEY = "LAYERING_HIERARCHICAL";

	// distances

	protected static final String MINIMAL_LAYER_DISTANCE_KEY = "MINIMAL_LAYER_DISTANCE";

	protected static final String MINIMAL_NODE_DISTANCE_KEY = "MINIMAL_NODE_DISTANCE";

	protected static final String MAXIMAL_CHILD_SECTOR_SIZE_KEY = "MAXIMAL_CHILD_SECTOR_SIZE";

	// edge routers

	protected static final String EDGE_ROUTING_STRATEGY_KEY = "EDGE_ROUTING_STRATEGY";

	protected static final String EDGE_POLYLINE_KEY = "EDGE_POLYLINE";

	protected static final String EDGE_ARC_KEY = "EDGE_ARC";

	protected static final String EDGE_BUNDLES_KEY = "EDGE_BUNDLES";

	// arc options
	protected static final String EDGE_SMOOTHNESS_KEY = "EDGE_SMOOTHNESS";

	// label handling

	protected static final String CONSIDER_NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";

	// edge bundling

	protected static final String EDGE_BUNDLING_STRENGTH_KEY = "EDGE_BUNDLING_STRENGTH";

	/**
	 * Creates the provider for the radial layout algorithm.
	 */
	public RadialLayoutOptions() {
		super(RADIAL_ALGORITHM);
	}

	protected LayoutSettings createConfig() {
				
		LayoutSettings options = new LayoutSettings(getName());

		// Binding over the same settings object, used below to enable options only while a given
		// edge router is selected.
		final BundlingStrengthBinding binding = new BundlingStrengthBinding(options);
		
		// Used only as the source of initial option values and is never launched.
		LayoutConfig layoutConfig = new LayoutConfig();

		options.addGroup(GENERAL_GROUP);
		options.addEnum(
				CENTER_STRATEGY_KEY,
				new String[] { CENTER_DIRECTED_KEY, CENTER_CENTRAL_KEY, CENTER_WEIGHTED_CENTRAL_KEY, CENTER_SELECTED_KEY },
				layoutConfig.getCenterStrategy());
		
		byte layering = layoutConfig.getLayeringStrategy();
		
		// A default layering of 4 selects index 0 (BFS) and any other value selects index 1
		// (hierarchical), matching applyOptions, which writes 4 for BFS and 1 for hierarchical.
		options.addEnum(
				LAYERING_STRATEGY_KEY,
				new String[] { LAYERING_BFS_KEY, LAYERING_HIERARCHICAL_KEY },
				layering == 4 ? 0 : 1);

		// The last two arguments are the allowed minimum and maximum; the config's double
		// distances are truncated to int here.
		options.addInt(MINIMAL_LAYER_DISTANCE_KEY, (int) layoutConfig.getMinimalLayerDistance(), 1, 1000);
		options.addInt(MINIMAL_NODE_DISTANCE_KEY, (int) layoutConfig.getMinimalNodeDistance(), 0, 300);

		// The child sector size is limited to 15 through 360.
		options.addInt(MAXIMAL_CHILD_SECTOR_SIZE_KEY, (int) layoutConfig.getMaximalChildSectorSize(), 15, 360);

		// general edge routers

		EnumOption edgeRouters = options.addEnum(EDGE_ROUTING_STRATEGY_KEY,
				new String[] { EDGE_POLYLINE_KEY, EDGE_ARC_KEY, EDGE_BUNDLES_KEY },
				layoutConfig.getEdgeRoutingStrategy() == 1 ? 0 : 1);

		// arc router

		// inverse of the arc segment mapping in applyOptions
		DoubleOption smoothness = options.addInt(EDGE_SMOOTHNESS_KEY,
				(int) Math.min(SMOOTHNESS_MAX, (41.0 - layoutConfig.getArcSegments()) / 4.0),
				MIN_SMOOTHNESS, SMOOTHNESS_MAX);

		// The smoothness option is enabled only while the routing strategy holds EDGE_ARC_KEY.
		binding.enableOnCondition(binding.createValueCondition(edgeRouters, EDGE_ARC_KEY), smoothness);

		// Its initial value 0.99 is fixed here rather than taken from layoutConfig, and it is
		// enabled only for EDGE_BUNDLES_KEY.
		DoubleOption bundling = options.addDouble(EDGE_BUNDLING_STRENGTH_KEY, 0.99, 0, 1);

		binding.enableOnCondition(binding.createValueCondition(edgeRouters, EDGE_BUNDLES_KEY), bundling);

		// label handling

		options.addBool(CONSIDER_NODE_LABELS_KEY, layoutConfig.isConsiderNodeLabels());

		return options;
	}

	protected void execute() {

		final LayoutConfig lc = new LayoutConfig();

		// A new LayoutConfig per run means every value comes from defaults plus the current
		// settings, not from an earlier run.
		applyOptions(lc, getConfig());

		launchLayouter(lc);
	}

	protected void applyOptions(LayoutConfig lc, LayoutSettings options) {
		
		lc.setMinimalNodeDistance(options.getInt(MINIMAL_NODE_DISTANCE_KEY));
	
		if (options.getString(EDGE_ROUTING_STRATEGY_KEY).equals(EDGE_POLYLINE_KEY)) {
			lc.setEdgeRoutingStrategy((byte) 1);

		} else if (options.getString(EDGE_ROUTING_STRATEGY_KEY).equals(EDGE_ARC_KEY)) {
			lc.setEdgeRoutingStrategy((byte) 5);

		} else if (options.getString(EDGE_ROUTING_STRATEGY_KEY).equals(EDGE_BUNDLES_KEY)) {
			// The bundles choice sets no routing strategy byte; it marks edges as bundled by
			// default and passes the chosen strength.
			final BundleDescriptor bd = lc.getBundleDescriptor();
			final BundlingDescriptorImpl bundling = new BundlingDescriptorImpl();
			bundling.setBundled(true);
			bd.setDefaultBundleDescriptor(bundling);
			bd.setBundlingStrength(options.getDouble(EDGE_BUNDLING_STRENGTH_KEY));
		}

		// Inverts the scale, so smoothness 10 gives 0 and smoothness 1 gives 9.
		final int smoothness = (SMOOTHNESS_MAX - options.getInt(EDGE_SMOOTHNESS_KEY));

		// maps the smoothness to an arc segment count of at least 1
		final int arcSegments = 1 + smoothness * 4;

		// Written whatever router is chosen: smoothness 1 gives 1 + 9 * 4 = 37 segments, and
		// createConfig maps 37 back to (41 - 37) / 4 = 1.
		lc.setArcSegments(arcSegments);

		lc.setMinimalLayerDistance(options.getInt(MINIMAL_LAYER_DISTANCE_KEY));

		lc.setMaximalChildSectorSize(options.getInt(MAXIMAL_CHILD_SECTOR_SIZE_KEY));

		// Directed, and any unmatched string, falls through to byte 0; the other three choices map
		// to bytes 1, 2 and 3.
		if (options.getString(CENTER_STRATEGY_KEY).equals(CENTER_CENTRAL_KEY)) {
			lc.setCenterStrategy((byte) 1);

		} else if (options.getString(CENTER_STRATEGY_KEY).equals(CENTER_WEIGHTED_CENTRAL_KEY)) {
			lc.setCenterStrategy((byte) 2);

		} else if (options.getString(CENTER_STRATEGY_KEY).equals(CENTER_SELECTED_KEY)) {
			lc.setCenterStrategy((byte) 3);

		} else {
			lc.setCenterStrategy((byte) 0);
		}

		if (options.getString(LAYERING_STRATEGY_KEY).equals(LAYERING_HIERARCHICAL_KEY)) {
			lc.setLayeringStrategy((byte) 1);

		} else {
			lc.setLayeringStrategy((byte) 4);
		}

		lc.setConsiderNodeLabels(options.getBool(CONSIDER_NODE_LABELS_KEY));
	}
}
