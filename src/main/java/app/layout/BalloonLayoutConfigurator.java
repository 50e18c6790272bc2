/*
 * Exposes the balloon tree layout as a configurable layout provider. createConfig builds the
 * option set, taking most defaults from a throwaway BalloonLayouter. execute reads the options
 * back when a run starts: configureLayouter copies each one onto a new layouter and its
 * EdgeRoutingConfig, then preprocessLabels replaces unsupported label models on the transaction
 * graph, and only then launchLayouter starts the run. The key and choice constants are the link
 * between building and reading the settings, so both sides must use the same constants.
 */
package app.layout;

import app.algorithms.BundleDescriptor;
import app.algorithms.BundlingDescriptorImpl;
import app.algorithms.LayoutGraphAdapter;
import app.algorithms.EdgeLabelOwner;
import app.algorithms.FreeNodeLabelModel;
import app.algorithms.LabelOwner;
import app.algorithms.SideEdgeLabelModel;
import app.layouter.routing.PolylineRouter;
import app.layout.router.OrthogonalRouter;
import app.algorithms.tree.BalloonLayouter;
import app.algorithms.tree.EdgeRoutingConfig;
import app.graph.EdgeCursor2;
import app.graph.NodeCursor;
import app.option.BundlingStrengthBinding;
import app.option.DoubleOption;
import app.option.EnumOption;
import app.option.LayoutSettings;
import app.table.ContextStore;
import app.table.DefaultEdgeLabelModel;
import app.table.EdgeLabel;
import app.table.EdgeLabelList;
import app.table.GenericNodeLabelModel;
import app.table.NodeLabel;
import app.table.NodeLabelList;

/**
 * Layout configurator for the balloon layout algorithm.
 */
public class BalloonLayoutConfigurator extends AbstractLayoutProvider {

  /**
   * Provider name handed to the superclass constructor.
   */
  protected static final String BALLOON = "BALLOON";

  // options section
  protected static final String GENERAL_SECTION = "GENERAL";
  /**
   * Each key is the option name registered in createConfig and also the lookup key used in
   * configureLayouter and preprocessLabels.
   */
  protected static final String ROOT_NODE_POLICY_KEY = "ROOT_NODE_POLICY";
  /**
   * Choices for the root node policy; the chosen value is compared with equals against these same
   * constants, so the array in createConfig and the checks in configureLayouter must stay in step.
   */
  protected static final String DIRECTED_ROOT_OPTION = "DIRECTED_ROOT";
  protected static final String CENTER_ROOT_OPTION = "CENTER_ROOT";
  protected static final String WEIGHTED_CENTER_ROOT_OPTION = "WEIGHTED_CENTER_ROOT";
  /**
   * Routing style for edges outside the tree; configureLayouter picks a router by comparing
   * against the four choices below.
   */
  protected static final String ROUTING_STYLE_KEY = "ROUTING_STYLE_FOR_NON_TREE_EDGES";
  protected static final String ROUTE_ORGANIC_OPTION = "ROUTE_ORGANIC";
  protected static final String ROUTE_ORTHOGONAL_OPTION = "ROUTE_ORTHOGONAL";
  protected static final String ROUTE_STRAIGHTLINE_OPTION = "ROUTE_STRAIGHTLINE";
  protected static final String ROUTE_BUNDLED_OPTION = "ROUTE_BUNDLED";
  protected static final String ACT_ON_SELECTION_ONLY_KEY = "ACT_ON_SELECTION_ONLY";
  protected static final String PREFERRED_CHILD_WEDGE_KEY = "PREFERRED_CHILD_WEDGE";
  protected static final String PREFERRED_ROOT_WEDGE_KEY = "PREFERRED_ROOT_WEDGE";
  protected static final String MINIMAL_EDGE_LENGTH_KEY = "MINIMAL_EDGE_LENGTH";
  protected static final String COMPACTNESS_FACTOR_KEY = "COMPACTNESS_FACTOR";
  protected static final String ALLOW_OVERLAPS_KEY = "ALLOW_OVERLAPS";
  protected static final String FROM_SKETCH_KEY = "FROM_SKETCH";
  protected static final String PLACE_CHILDREN_INTERLEAVED_KEY = "PLACE_CHILDREN_INTERLEAVED";
  protected static final String STRAIGHTEN_CHAINS_KEY = "STRAIGHTEN_CHAINS";

  /**
   * Only meaningful with ROUTE_BUNDLED_OPTION; configureLayouter reads it in that branch alone.
   */
  protected static final String EDGE_BUNDLING_STRENGTH_KEY = "EDGE_BUNDLING_STRENGTH";

  // labeling section
  protected static final String LABELING_SECTION = "LABELING";
  /**
   * Node labeling choices; RAYLIKE_LEAVES also triggers node label model replacement in
   * preprocessLabels.
   */
  protected static final String NODE_LABELING_STYLE_KEY = "NODE_LABELING_STYLE";
  protected static final String NODE_LABELING_STYLE_NONE = "NODE_LABELING_STYLE_NONE";
  protected static final String NODE_LABELING_STYLE_HORIZONTAL = "NODE_LABELING_STYLE_HORIZONTAL";
  protected static final String NODE_LABELING_STYLE_RAYLIKE_LEAVES = "NODE_LABELING_STYLE_RAYLIKE_LEAVES";
  protected static final String NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION = "NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION";
  protected static final String INTEGRATED_EDGE_LABELING_KEY = "INTEGRATED_EDGE_LABELING";

  /**
   * Creates a new instance of BalloonLayoutConfigurator.
   */
  public BalloonLayoutConfigurator() {
    super(BALLOON);
    setEnabled(true);
  }

  /**
   * Creates the option settings of this layout.
   */
  @Override
  protected LayoutSettings createConfig() {
    // Options are added in order, and each addGroup call starts a section that holds the options
    // added after it.
    final LayoutSettings layoutSettings = new LayoutSettings(getName());

    // Used only to read default values, so the option defaults match the layouter's own defaults;
    // it is never run.
    BalloonLayouter layout = new BalloonLayouter();

    // general section
    layoutSettings.addGroup(GENERAL_SECTION);
    // Index 0 makes DIRECTED_ROOT_OPTION the default policy.
    layoutSettings.addEnum(ROOT_NODE_POLICY_KEY, new String[] {
      DIRECTED_ROOT_OPTION,
      CENTER_ROOT_OPTION, WEIGHTED_CENTER_ROOT_OPTION}, 0);
    // The returned option is kept so the binding below can watch its value; index 0 makes organic
    // routing the default.
    final EnumOption option = layoutSettings
      .addEnum(ROUTING_STYLE_KEY, new String[] {
        ROUTE_ORGANIC_OPTION, ROUTE_ORTHOGONAL_OPTION,
        ROUTE_STRAIGHTLINE_OPTION, ROUTE_BUNDLED_OPTION}, 0);
    // Strength is bounded to 0..1 with a default of 0.99.
    final DoubleOption strength = layoutSettings.addDouble(EDGE_BUNDLING_STRENGTH_KEY, 0.99d,
      0, 1);
    final BundlingStrengthBinding binding = new BundlingStrengthBinding(layoutSettings);
    // Enables the strength option only while the routing style equals ROUTE_BUNDLED_OPTION.
    binding.enableOnCondition(binding.createValueCondition(option, ROUTE_BUNDLED_OPTION), strength);
    layoutSettings.addBool(ACT_ON_SELECTION_ONLY_KEY, false);
    // The child wedge is capped at 359 degrees, while the root wedge below may use the full 360.
    layoutSettings.addInt(PREFERRED_CHILD_WEDGE_KEY, layout.getPreferredChildWedge(), 1, 359);
    layoutSettings.addInt(PREFERRED_ROOT_WEDGE_KEY, layout.getPreferredRootWedge(), 1, 360);
    layoutSettings.addInt(MINIMAL_EDGE_LENGTH_KEY, layout.getMinimalEdgeLength(), 10, 400);
    layoutSettings.addDouble(COMPACTNESS_FACTOR_KEY, layout.getCompactnessFactor(), 0.1, 0.9);
    layoutSettings.addBool(ALLOW_OVERLAPS_KEY, layout.isAllowOverlaps());
    layoutSettings.addBool(FROM_SKETCH_KEY, layout.isFromSketchMode());
    // The layouter's byte mode is stored as a boolean: true when it equals 1; configureLayouter
    // maps it back to 1 or 0.
    layoutSettings.addBool(PLACE_CHILDREN_INTERLEAVED_KEY, layout.getInterleavedMode() == 1);
    layoutSettings.addBool(STRAIGHTEN_CHAINS_KEY, layout.isChainStraighteningMode());

    // labels section
    layoutSettings.addGroup(LABELING_SECTION);
    // Integrated edge labeling defaults to on, which also makes preprocessLabels replace edge
    // label models by default.
    layoutSettings.addBool(INTEGRATED_EDGE_LABELING_KEY, true);
    // Default index 3 selects NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION.
    layoutSettings
      .addEnum(NODE_LABELING_STYLE_KEY, new String[] {
        NODE_LABELING_STYLE_NONE, NODE_LABELING_STYLE_HORIZONTAL,
        NODE_LABELING_STYLE_RAYLIKE_LEAVES,
        NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION
      }, 3);

    return layoutSettings;
  }

  /**
   * Configures the layout algorithm according to the current settings.
   */
  @Override
  protected void execute() {
    // A new layouter for every run, so no setting carries over from an earlier run.
    BalloonLayouter layout = new BalloonLayouter();

    // general section
    LayoutSettings layoutSettings = getConfig();
    // The same settings object drives both the layouter flags and the label preparation, so the
    // two stay consistent.
    configureLayouter(layout, layoutSettings);

    // labels section
    preprocessLabels(getTransaction(), layoutSettings);

    // Starts the run only after the labels have been prepared on the transaction graph.
    launchLayouter(layout);
  }

  /**
   * Prepares the labels to suit the chosen layout algorithm.
   *
   * @param contextStore The graph whose labels are prepared.
   */
  private void preprocessLabels(final ContextStore contextStore, LayoutSettings layoutSettings) {

    // integrated labeling
    if (layoutSettings.getBool(INTEGRATED_EDGE_LABELING_KEY)) {
      // Only edge labels whose model is neither SideEdgeLabelModel nor DefaultEdgeLabelModel are
      // changed.
      prepareEdgeLabels(contextStore);
    }

    // labeling with rays
    if (NODE_LABELING_STYLE_RAYLIKE_LEAVES.equals(layoutSettings
                                                    .getString(NODE_LABELING_STYLE_KEY))) {
      // Every other node labeling style leaves node label models untouched.
      prepareNodeLabels(contextStore);
    }
  }

  /**
   * Configures the layout algorithm according to the current settings.
   *
   * @param layout The layout to configure
   * @param layoutSettings The settings to apply.
   */
  protected void configureLayouter(final BalloonLayouter layout, final LayoutSettings layoutSettings) {
    final boolean debug = FeatureFlags.debugFlag;
    ((LayoutGraphAdapter) layout.getAdapter()).setStyle((byte) 8);
    // Maps the policy choice to a byte: DIRECTED_ROOT_OPTION gives 0, CENTER_ROOT_OPTION gives 1,
    // and any other value, such as WEIGHTED_CENTER_ROOT_OPTION, falls to the else branch and gives
    // 2.
    final boolean directedRoot = layoutSettings.getValue(ROOT_NODE_POLICY_KEY).equals(
      DIRECTED_ROOT_OPTION);
    if (directedRoot) {
      layout.setRootNodePolicy((byte) 0);
    }
    if (!directedRoot || debug) {
      if (layoutSettings.getValue(ROOT_NODE_POLICY_KEY).equals(
        CENTER_ROOT_OPTION)) {
        layout.setRootNodePolicy((byte) 1);
        if (debug) {
          layout.setRootNodePolicy((byte) 2);
        }
      } else {
        // any other policy means a weighted center root
        layout.setRootNodePolicy((byte) 2);
      }
    }
    // Copies the numeric options whose bounds are declared in createConfig.
    layout.setPreferredChildWedge(layoutSettings.getInt(PREFERRED_CHILD_WEDGE_KEY));
    layout.setPreferredRootWedge(layoutSettings.getInt(PREFERRED_ROOT_WEDGE_KEY));
    layout.setMinimalEdgeLength(layoutSettings.getInt(MINIMAL_EDGE_LENGTH_KEY));
    layout.setCompactnessFactor(layoutSettings.getDouble(COMPACTNESS_FACTOR_KEY));
    // Overlap and sketch flags map one to one from the boolean options.
    layout.setAllowOverlaps(layoutSettings.getBool(ALLOW_OVERLAPS_KEY));
    layout.setFromSketchMode(layoutSettings.getBool(FROM_SKETCH_KEY));

    // labels
    if (layoutSettings.getBool(INTEGRATED_EDGE_LABELING_KEY)) {
      layout.setIntegratedEdgeLabeling(true);
      if (debug) {
        layout.setIntegratedEdgeLabeling(false);
      }
    } else {
      layout.setIntegratedEdgeLabeling(false);
    }
    layout.setChainStraighteningMode(layoutSettings.getBool(STRAIGHTEN_CHAINS_KEY));
    // Turns the boolean back into the byte mode: true gives 1 and false gives 0, matching the
    // check in createConfig.
    layout.setInterleavedMode(
      layoutSettings.getBool(PLACE_CHILDREN_INTERLEAVED_KEY) == true ? (byte) 1 : (byte) 0);
    // Both node label flags are reset first, so only the chosen style turns one on, and
    // NODE_LABELING_STYLE_NONE leaves both off.
    layout.setIntegratedNodeLabeling(false);
    layout.setConsiderNodeLabels(false);
    String labeling = layoutSettings.getString(NODE_LABELING_STYLE_KEY);
    // Ray-like leaves and horizontal both use integrated node labeling, differing only in the
    // policy byte: 1 for ray-like, 2 for horizontal.
    if (NODE_LABELING_STYLE_RAYLIKE_LEAVES.equals(labeling)) {
      layout.setIntegratedNodeLabeling(true);
      layout.setNodeLabelingPolicy((byte) 1);
    }
    // Considering the current label positions sets only considerNodeLabels and leaves integrated
    // node labeling off.
    if (NODE_LABELING_STYLE_CONSIDER_CURRENT_POSITION.equals(labeling)) {
      layout.setConsiderNodeLabels(true);
    }
    if (NODE_LABELING_STYLE_HORIZONTAL.equals(labeling)) {
      layout.setIntegratedNodeLabeling(true);
      layout.setNodeLabelingPolicy((byte) 2);
    }
    // With this set, the layouter receives the selection-only flag from the ACT_ON_SELECTION_ONLY
    // option.
    layout.setSelectionOnly(layoutSettings.getBool(ACT_ON_SELECTION_ONLY_KEY));
    // The branches below set the non-tree edge router on this config after it has already been
    // handed to the layouter.
    EdgeRoutingConfig edgeRouting = new EdgeRoutingConfig();
    layout.setEdgeRoutingConfig(edgeRouting);

    // edge routing
    if (ROUTE_ORGANIC_OPTION.equals(layoutSettings.getValue(ROUTING_STYLE_KEY))) {
      // Polyline router for organic style; the selection key pairs the config with this router's
      // edge key.
      edgeRouting.setNonTreeEdgeRouter(new PolylineRouter());
      edgeRouting.setNonTreeEdgeSelectionKey(PolylineRouter.ROUTE_EDGE_KEY);
    }
    if (ROUTE_ORTHOGONAL_OPTION.equals(layoutSettings.getValue(ROUTING_STYLE_KEY))) {
      // The orthogonal router gets optimization turned on and scope byte 2, and its own
      // selected-edges key becomes the config's selection key.
      OrthogonalRouter orthogonalEdgeRouter = new OrthogonalRouter();
      orthogonalEdgeRouter.setOptimizationEnabled(true);
      orthogonalEdgeRouter
        .setScope((byte) 2);
      edgeRouting.setNonTreeEdgeSelectionKey(orthogonalEdgeRouter
                      .getSelectedEdgesKey());
      edgeRouting.setNonTreeEdgeRouter(orthogonalEdgeRouter);
    }
    if (ROUTE_STRAIGHTLINE_OPTION.equals(layoutSettings.getValue(ROUTING_STYLE_KEY))) {
      // Plain straight-line routing, with no bundling set up.
      edgeRouting.setNonTreeEdgeRouter(edgeRouting.createStraightLineRouter());
    }
    if (ROUTE_BUNDLED_OPTION.equals(layoutSettings.getValue(ROUTING_STYLE_KEY))) {
      // Bundled style still routes with straight lines, but sets a default bundle descriptor with
      // Bezier fitting and the chosen strength, for example the default 0.99.
      BundleDescriptor bundleDesc = edgeRouting.getEdgeBundling();
      BundlingDescriptorImpl bundlingDescriptor = new BundlingDescriptorImpl();
      bundlingDescriptor
        .setBezierFitting(true);
      bundleDesc.setDefaultBundleDescriptor(bundlingDescriptor);
      bundleDesc.setBundlingStrength(layoutSettings.getDouble(EDGE_BUNDLING_STRENGTH_KEY));
      edgeRouting.setNonTreeEdgeRouter(edgeRouting.createStraightLineRouter());
    }
  }

  /**
   * Prepares the graph to utilize ray labels on leaf nodes.
   *
   * @param contextStore The graph whose labels are prepared.
   */
  private void prepareNodeLabels(final ContextStore contextStore) {
    final boolean debug = FeatureFlags.debugFlag;
    // Walks every node and each of its labels, replacing any model that is neither
    // FreeNodeLabelModel nor GenericNodeLabelModel.
    EdgeCursor2 nodes = contextStore.nodes();
    while (nodes.valid()) {
      NodeLabelList labels = contextStore.getNodeLabels(nodes.node());
      for (int i = 0; i < labels.size(); i++) {
        NodeLabel label = labels.get(i);
        LabelOwner owner = label.getLabelModel();
        boolean free = isSupportedNodeLabelModel(owner);
        if (debug) {
          if (!free) {
            return;
          }
          // start over with the labels of the current node
          labels = contextStore.getNodeLabels(nodes.node());
          i = -1;
          continue;
        }
        // An unsupported model is replaced by a new GenericNodeLabelModel at its default
        // parameter, so that label's previous placement is not kept; supported models are left as
        // they are.
        if (!free) {
          GenericNodeLabelModel model = new GenericNodeLabelModel();
          label.setLabelModel(model, model
            .getDefaultParameter());
        }
      }
      // Advances only after all labels of the current node are handled; the loop ends when the
      // cursor is no longer valid.
      nodes.next();
      if (debug) {
        return;
      }
    }
  }

  /**
   * Checks if the given label model is a {@link FreeNodeLabelModel} or a {@link GenericNodeLabelModel}.
   *
   * @param lo The label model to check.
   * @return {@code true} if that is the case, {@code false} otherwise.
   */
  private static boolean isSupportedNodeLabelModel(final LabelOwner lo) {
    // A null model matches neither type and yields false.
    return (lo instanceof FreeNodeLabelModel || lo instanceof GenericNodeLabelModel);
  }

  /**
   * Prepares the graph to support integrated edge labeling.
   *
   * @param contextStore The graph whose labels are prepared.
   */
  private void prepareEdgeLabels(final ContextStore contextStore) {
    final boolean debug = FeatureFlags.debugFlag;
    // Same pattern as prepareNodeLabels, applied to edge labels.
    NodeCursor edges = contextStore.edges();
    while (edges.valid()) {
      EdgeLabelList labels = contextStore.getEdgeLabels(edges.current());
      for (int i = 0; i < labels.size(); i++) {
        EdgeLabel label = labels.get(i);
        EdgeLabelOwner owner = label.getLabelModel();
        boolean side = isSupportedEdgeLabelModel(owner);
        if (debug) {
          if (!side) {
            return;
          }
          // start over with the labels of the current edge
          labels = contextStore.getEdgeLabels(edges.current());
          i = -1;
          continue;
        }
        // An unsupported model is replaced by a new DefaultEdgeLabelModel at its default
        // parameter, dropping that label's old placement.
        if (!side) {
          DefaultEdgeLabelModel model = new DefaultEdgeLabelModel();
          label.setLabelModel(model, model
            .getDefaultParameter());
        }
      }
      // Moves to the next edge once every label of the current one is checked.
      edges.next();
      if (debug) {
        return;
      }
    }
  }

  /**
   * Checks if the given edge label model is a {@link SideEdgeLabelModel} or a {@link DefaultEdgeLabelModel}.
   *
   * @param elo The label model to check.
   * @return {@code true} if that is the case, {@code false} otherwise.
   */
  private static boolean isSupportedEdgeLabelModel(final EdgeLabelOwner elo) {
    // Shared with preprocessing only; null yields false, since instanceof is false for null.
    return (elo instanceof SideEdgeLabelModel || elo instanceof DefaultEdgeLabelModel);
  }
}
