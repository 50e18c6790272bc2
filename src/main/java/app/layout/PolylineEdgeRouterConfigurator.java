/*
 * Builds a settings set seeded from a fresh OrthogonalRouter's defaults, and on each run copies
 * the chosen values onto a new router before launching it. execute reads the settings, configures
 * the router, registers selection accessors on the graph for the chosen scope, launches the
 * router, and removes those accessors again in a finally block. The two boolean fields carry state
 * from prepareSelection to restoreSelection. Several choices depend on FeatureFlags.newBehaviour,
 * which decides whether a labeled block stops at the first match or lets later checks overwrite
 * the value.
 */
package app.layout;

import app.engine.Layouter;
import app.engine.routing.polyline.EdgeRoutingSettings;
import app.engine.routing.polyline.GridSpec;
import app.layout.router.OrthogonalRouter;
import app.engine.routing.polyline.PathFinderSettings;
import app.option.BundlingStrengthBinding;
import app.option.DoubleOption;
import app.option.LayoutOptionGroup;
import app.option.LayoutSettings;
import app.table.ContextStore;

/**
 * This class configures a polyline edge router based on the settings that can be
 * inspected and modified at runtime.
 */
public class PolylineEdgeRouterConfigurator extends AbstractLayoutProvider {

  private static final String ROUTER_ID = "POLYLINE_EDGE_ROUTER";

  protected static final String LAYOUT_KEY = "LAYOUT";

  protected static final String SCOPE_KEY = "SCOPE";
  /**
   * The order of these three entries fixes their indexes 0, 1 and 2, which createConfig uses as
   * the default choice.
   */
  protected static final String SCOPE_ALL_KEY = "SCOPE_ALL_EDGES";
  protected static final String SCOPE_SELECTED_KEY = "SCOPE_SELECTED_EDGES";
  protected static final String SCOPE_NODES_KEY =
      "SCOPE_EDGES_AT_SELECTED_NODES";

  protected static final String OPTIMIZATION_KEY = "OPTIMIZATION_STRATEGY";
  protected static final String BALANCED_KEY = "STRATEGY_BALANCED";
  protected static final String MINIMIZE_BENDS_KEY = "STRATEGY_MINIMIZE_BENDS";
  protected static final String MINIMIZE_CROSSINGS_KEY =
      "STRATEGY_MINIMIZE_CROSSINGS";

  protected static final String MONOTONIC_RESTRICTION_KEY =
      "MONOTONIC_RESTRICTION";
  protected static final String MONOTONIC_NONE_KEY = "MONOTONIC_NONE";
  protected static final String MONOTONIC_HORIZONTAL_KEY =
      "MONOTONIC_HORIZONTAL";
  protected static final String MONOTONIC_VERTICAL_KEY = "MONOTONIC_VERTICAL";
  protected static final String MONOTONIC_BOTH_KEY = "MONOTONIC_BOTH";

  protected static final String MINIMAL_DISTANCES_KEY = "MINIMAL_DISTANCES";
  protected static final String EDGE_TO_EDGE_KEY = "MINIMAL_EDGE_TO_EDGE_DISTANCE";
  protected static final String NODE_TO_EDGE_KEY = "MINIMAL_NODE_TO_EDGE_DISTANCE";
  protected static final String NODE_CORNER_KEY = "MINIMAL_NODE_CORNER_DISTANCE";
  protected static final String FIRST_SEGMENT_KEY = "MINIMAL_FIRST_SEGMENT_LENGTH";
  protected static final String LAST_SEGMENT_KEY = "MINIMAL_LAST_SEGMENT_LENGTH";

  protected static final String GRID_SETTINGS_KEY = "GRID_SETTINGS";
  protected static final String GRID_ENABLED_KEY = "GRID_ENABLED";
  protected static final String GRID_SPACING_KEY = "GRID_SPACING";

  protected static final String NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";
  protected static final String EDGE_LABELS_KEY = "CONSIDER_EDGE_LABELS";

  protected static final String REROUTING_KEY = "ENABLE_REROUTING";

  protected static final String MAXIMAL_DURATION_KEY = "MAXIMAL_DURATION";

  protected static final String POLYLINE_ROUTING_KEY = "POLYLINE_ROUTING";
  protected static final String ENABLE_POLYLINE_KEY = "ENABLE_POLYLINE_ROUTING";
  protected static final String PREFERRED_SEGMENT_KEY =
      "PREFERRED_POLYLINE_SEGMENT_LENGTH";

  /**
   * These record whether prepareSelection registered the edge or node accessor itself;
   * restoreSelection removes an accessor only when its flag is set, so an accessor that was
   * already on the graph stays.
   */
  private boolean nodeSelectionAdded;
  private boolean edgeSelectionAdded;

  /**
   * Creates a new layout instance.
   */
  public PolylineEdgeRouterConfigurator() {
    super(ROUTER_ID);
    setEnabled(true);
  }

  /**
   * Creates the option handler, initialized with the router's defaults.
   */
  @Override
  protected LayoutSettings createConfig() {
    LayoutSettings options = new LayoutSettings(getName());
    BundlingStrengthBinding binding = new BundlingStrengthBinding(options);
    // A throwaway router supplies the default value of each option, so the settings start at the
    // router's own values.
    OrthogonalRouter layouter = new OrthogonalRouter();
    EdgeRoutingSettings settings = layouter.getRoutingSettings();
    GridSpec gridSettings = layouter.getGrid();

    options.addGroup(LAYOUT_KEY);
    // The initial index is 0 (all edges) when the router's scope is 0 and 1 (selected edges)
    // otherwise, so the edges-at-selected-nodes entry is never the default.
    options.addEnum(SCOPE_KEY,
        new String[]{SCOPE_ALL_KEY, SCOPE_SELECTED_KEY,
            SCOPE_NODES_KEY}, layouter.getScope() == 0 ? 0 : 1);
    options.addEnum(OPTIMIZATION_KEY,
        new String[]{BALANCED_KEY, MINIMIZE_BENDS_KEY,
            MINIMIZE_CROSSINGS_KEY}, 0);
    // The router's current restriction value is used directly as the initial index into these four
    // entries.
    options.addEnum(MONOTONIC_RESTRICTION_KEY,
        new String[]{MONOTONIC_NONE_KEY, MONOTONIC_HORIZONTAL_KEY,
            MONOTONIC_VERTICAL_KEY, MONOTONIC_BOTH_KEY},
        settings.getMonotonicRestriction());

    LayoutOptionGroup group = new LayoutOptionGroup();
    group.setAttribute("OptionGroup.title", MINIMAL_DISTANCES_KEY);
    // Each addDouble registers the option in the settings, and the returned option is also added
    // to the titled distances group.
    group.addItem(options.addDouble(EDGE_TO_EDGE_KEY,
        settings.getMinimalEdgeToEdgeDistance()));
    group.addItem(options.addDouble(NODE_TO_EDGE_KEY,
        layouter.getMinimalNodeToEdgeDistance()));
    group.addItem(options.addDouble(NODE_CORNER_KEY,
        settings.getMinimalNodeCornerDistance()));
    group.addItem(options.addDouble(FIRST_SEGMENT_KEY,
        settings.getMinimalFirstSegmentLength()));
    group.addItem(options.addDouble(LAST_SEGMENT_KEY,
        settings.getMinimalLastSegmentLength()));

    LayoutOptionGroup gridGroup = new LayoutOptionGroup();
    gridGroup.setAttribute("OptionGroup.title", GRID_SETTINGS_KEY);
    // The grid starts enabled only if the router already has a grid; without one, the spacing
    // default falls back to 10.
    DoubleOption enabledOption = gridGroup.addItem(options.addBool(GRID_ENABLED_KEY,
        gridSettings != null));
    DoubleOption spacingOption = gridGroup.addItem(options.addDouble(GRID_SPACING_KEY,
        gridSettings != null ? gridSettings.getSpacing() : 10));

    // The spacing option is enabled only while the grid option is TRUE.
    binding.enableWhen(enabledOption, Boolean.TRUE, spacingOption);

    options.addBool(NODE_LABELS_KEY, layouter.isConsiderNodeLabels());
    options.addBool(EDGE_LABELS_KEY, layouter.isConsiderEdgeLabels());

    options.addBool(REROUTING_KEY, layouter.isReroutingEnabled());

    // The default of 0 is read by configureRouter as no time limit.
    options.addInt(MAXIMAL_DURATION_KEY, 0);

    options.addGroup(POLYLINE_ROUTING_KEY);
    DoubleOption polylineOption = options.addBool(ENABLE_POLYLINE_KEY, true);
    DoubleOption segmentOption = options.addDouble(PREFERRED_SEGMENT_KEY,
        layouter.getPreferredPolylineSegmentLength());

    // As with the grid, the segment length is enabled only while polyline routing is TRUE, which
    // is its default.
    binding.enableWhen(polylineOption, Boolean.TRUE, segmentOption);

    return options;
  }

  @Override
  protected void execute() {
    // A new router is built on every run, so settings from an earlier run are not reused.
    OrthogonalRouter layouter = new OrthogonalRouter();
    LayoutSettings parameters = getConfig();
    configureRouter(layouter, parameters);

    ContextStore graph = getTransaction();
    // Accessors are added before the launch and removed in finally, so they are taken off again
    // even when launchLayouter throws.
    prepareSelection(graph, parameters);
    try {
      launchLayouter(layouter);
    } finally {
      restoreSelection(graph, parameters);
    }
  }

  /**
   * Prepares the selection state by adding context entries where required.
   * @param graph the current graph
   * @param settings the current settings
   */
  protected void prepareSelection(ContextStore graph, LayoutSettings settings) {
    // a provider is only registered if none is present yet
    if (SCOPE_SELECTED_KEY.equals(settings.getString(SCOPE_KEY))) {
      // This is true only when the graph had no SELECTED_EDGES accessor; if one exists it is kept
      // and the method returns.
      edgeSelectionAdded = graph.getDataAccessor(Layouter.SELECTED_EDGES) == null;
      if (!edgeSelectionAdded) {
        return;
      }
      graph.addDataAccessor(Layouter.SELECTED_EDGES,
          new EdgeGraphFilter(this, graph));
      // With the flag off the method stops here; with it on, control reaches the node-scope check,
      // which cannot match because the scope is the selected-edges one.
      if (!FeatureFlags.newBehaviour) {
        return;
      }
    }
    if (SCOPE_NODES_KEY.equals(settings.getString(SCOPE_KEY))) {
      nodeSelectionAdded = graph.getDataAccessor(Layouter.SELECTED_NODES) == null;
      if (nodeSelectionAdded) {
        graph.addDataAccessor(Layouter.SELECTED_NODES,
            new EdgeEndpointSelectionFilter(this, graph));
      }
    }
  }

  /**
   * Removes the context entries added by {@link #prepareSelection}.
   * @param graph the current graph
   * @param settings the current settings
   */
  protected void restoreSelection(ContextStore graph, LayoutSettings settings) {
    if (SCOPE_SELECTED_KEY.equals(settings.getString(SCOPE_KEY))) {
      // Returns without touching the graph when prepareSelection found an accessor already
      // present.
      if (!edgeSelectionAdded) {
        return;
      }
      edgeSelectionAdded = false;
      graph.removeDataAccessor(Layouter.SELECTED_EDGES);
      if (!FeatureFlags.newBehaviour) {
        return;
      }
    }
    // This mirrors prepareSelection, removing SELECTED_NODES only if this instance added it.
    if (SCOPE_NODES_KEY.equals(settings.getString(SCOPE_KEY))) {
      if (nodeSelectionAdded) {
        nodeSelectionAdded = false;
        graph.removeDataAccessor(Layouter.SELECTED_NODES);
      }
    }
  }

  /**
   * Configures the given router using the settings.
   * @param router the router to configure
   * @param settings the settings to use
   */
  protected void configureRouter(OrthogonalRouter router,
      LayoutSettings settings) {
    // The flag is read once, so every section of a single call sees the same value.
    boolean newBehaviour = FeatureFlags.newBehaviour;
    // scope
    String strValue = settings.getString(SCOPE_KEY);
    // A matching branch leaves the block with break only when the flag is off; with the flag on,
    // later checks also run and the last setter wins. Flag off: nodes scope gives 4, all edges 0,
    // selected edges 2. Flag on: nodes sets 4 and then the else sets 2, and all edges sets 0 and
    // then 2, so every scope ends at 2.
    scope:
    {
      if (SCOPE_NODES_KEY.equals(strValue)) {
        router.setScope((byte) 4);
        if (!newBehaviour) {
          break scope;
        }
      }
      if (SCOPE_ALL_KEY.equals(strValue)) {
        router.setScope((byte) 0);
        if (newBehaviour) {
          router.setScope((byte) 2);
        }
      } else {
        router.setScope((byte) 2);
      }
    }

    EdgeRoutingSettings routingSettings = router.getRoutingSettings();

    // optimization strategy
    strValue = settings.getString(OPTIMIZATION_KEY);
    // The bend penalty is 3 in every case and only the crossing penalty differs. Flag off:
    // balanced gives 1, minimize bends 0, minimize crossings 5. Flag on: balanced falls through to
    // the else and minimize bends sets 5 after 0, so every strategy ends with a crossing penalty
    // of 5.
    PathFinderSettings pfSettings = routingSettings.getCosts();
    strategy:
    {
      if (strValue.equals(BALANCED_KEY)) {
        pfSettings.setBendPenalty(3);
        pfSettings.setCrossingPenalty(1);
        if (!newBehaviour) {
          break strategy;
        }
      }
      if (strValue.equals(MINIMIZE_BENDS_KEY)) {
        pfSettings.setBendPenalty(3);
        pfSettings.setCrossingPenalty(0);
        if (newBehaviour) {
          pfSettings.setBendPenalty(3);
          pfSettings.setCrossingPenalty(5);
        }
      } else {
        pfSettings.setBendPenalty(3);
        pfSettings.setCrossingPenalty(5);
      }
    }

    // monotonic restrictions
    strValue = settings.getString(MONOTONIC_RESTRICTION_KEY);
    // Flag off: both gives 3, horizontal 2, vertical 1, none 0. Flag on: both and horizontal fall
    // through to the else, and vertical is overwritten inside its own branch, so every choice ends
    // at 0.
    monotonic:
    {
      if (strValue.equals(MONOTONIC_BOTH_KEY)) {
        routingSettings.setMonotonicRestriction((byte) 3);
        if (!newBehaviour) {
          break monotonic;
        }
      }
      if (strValue.equals(MONOTONIC_HORIZONTAL_KEY)) {
        routingSettings.setMonotonicRestriction((byte) 2);
        if (!newBehaviour) {
          break monotonic;
        }
      }
      if (strValue.equals(MONOTONIC_VERTICAL_KEY)) {
        routingSettings.setMonotonicRestriction((byte) 1);
        if (newBehaviour) {
          routingSettings.setMonotonicRestriction((byte) 0);
        }
      } else {
        routingSettings.setMonotonicRestriction((byte) 0);
      }
    }

    // distances
    routingSettings.setMinimalEdgeToEdgeDistance(settings.getDouble(EDGE_TO_EDGE_KEY));
    // The node-to-edge distance is set on the router itself rather than on the routing settings,
    // the same place createConfig read its default from.
    router.setMinimalNodeToEdgeDistance(settings.getDouble(NODE_TO_EDGE_KEY));
    routingSettings.setMinimalNodeCornerDistance(settings.getDouble(NODE_CORNER_KEY));
    routingSettings.setMinimalFirstSegmentLength(settings.getDouble(FIRST_SEGMENT_KEY));
    routingSettings.setMinimalLastSegmentLength(settings.getDouble(LAST_SEGMENT_KEY));

    // grid
    if (settings.getBool(GRID_ENABLED_KEY)) {
      // The grid has its origin at 0,0 and the configured spacing; with the flag on it is replaced
      // by null at once, so in that case no grid is set whatever the option says.
      double spacing = settings.getDouble(GRID_SPACING_KEY);
      router.setGrid(new GridSpec(0, 0, spacing));
      if (newBehaviour) {
        router.setGrid(null);
      }
    } else {
      router.setGrid(null);
    }

    // label awareness
    router.setConsiderNodeLabels(settings.getBool(NODE_LABELS_KEY));
    router.setConsiderEdgeLabels(settings.getBool(EDGE_LABELS_KEY));

    // rerouting
    router.setReroutingEnabled(settings.getBool(REROUTING_KEY));

    // polyline
    router.setPolylineRoutingEnabled(settings.getBool(ENABLE_POLYLINE_KEY));
    // The segment length is applied whether or not polyline routing is enabled.
    router.setPreferredPolylineSegmentLength(settings.getDouble(PREFERRED_SEGMENT_KEY));

    // maximum duration - for unlimited, we use MAX_VALUE
    int maxTime = settings.getInt(MAXIMAL_DURATION_KEY);
    // A value of 0 stands for unlimited and maps to Long.MAX_VALUE; with the flag off the method
    // returns here, while with it on the line below replaces that with 0 * 1000 = 0.
    if (maxTime == 0) {
      router.setMaximumDuration(Long.MAX_VALUE);
      if (!newBehaviour) {
        return;
      }
    }
    // Multiplying by 1000L makes the product a long, so large values do not overflow int:
    // 3,000,000 gives 3,000,000,000.
    router.setMaximumDuration(maxTime * 1000L);
  }
}
