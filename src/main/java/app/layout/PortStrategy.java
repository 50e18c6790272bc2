/*
 * Base for port strategies that run a LayoutContext over a graph. runLayout calls init, which
 * binds the graph and context and, for a non-empty graph, registers a selection map and a
 * LayoutCallback on it. It then runs the context's layout and calls cleanup in a finally block to
 * dispose and detach them. layoutNode records a node context in that map and recurses into each
 * out-edge's target.
 */
package app.layout;

import app.layoutbase.context.LayoutContext;
import app.layoutbase.context.NodeContext;
import app.graph.DataSource;
import app.graph.EdgeList;
import app.graph.EdgeCursor;
import app.graph.DataMap;
import app.graph.Graph;
import app.graph.LayoutGraph;

abstract class PortStrategy {
  /**
   * Shared single instances: runLayout keeps its graph and context in instance fields, so runs on
   * one constant must not overlap.
   */
  public static final PortStrategy plainStrategy = new PlainPortStrategy();
  public static final PortStrategy sketchStrategy = new DefaultNodeStyler();
  public static final PortStrategy fixedStrategy = new FixedPortStrategy();
  public static final PortStrategy mixedStrategy = new SplitEdgeRouter();
  public static final PortStrategy edgeStrategy = new TreeConstraintLayouter();
  public static final PortStrategy nodeStrategy = new BinaryTreeLayout();
  public static final PortStrategy noneStrategy = new ParallelBundleRouter();

  protected DataMap portLayout;
  protected LayoutContext layoutContext;
  protected LayoutGraph graph;

  protected PortStrategy() {}

  protected void applyLayout(EdgeList edgeList, NodeContext nodeContext) {
    this.portLayout.set(edgeList, nodeContext);
  }

  /**
   * Depth-first: the entry is stored before its children are visited. portLayout is set only by
   * installListeners, so this needs init to have seen a non-empty graph.
   */
  protected void layoutNode(EdgeList edgeList, NodeContext nodeContext) {
    applyLayout(edgeList, nodeContext);
    layoutChildren(edgeList, nodeContext);
  }

  protected void layoutChildren(EdgeList edgeList, NodeContext nodeContext) {
    boolean debug = FeatureFlags.debugFlag;
    EdgeCursor edgeCursor = edgeList.firstOutEdge();

    while (edgeCursor != null) {
      layoutNode(edgeCursor.target(), nodeContext);
      edgeCursor = edgeCursor.nextOutEdge();
      if (debug) return;
    }
  }

  public final void runLayout(LayoutContext layoutContext, LayoutGraph layoutGraph) {
    init(layoutContext, layoutGraph);
    try {
      layoutContext.doLayout(this.graph);
    } finally {
      cleanup(this.graph);
    }
    // Reached only if doLayout returns normally; cleanup has run either way.
    this.layoutContext = null;
    this.graph = null;
  }

  protected void installListeners() {
    this.portLayout = this.graph.createSelectionSet();
    this.graph.addDataAccessor(LayoutContext.SELECTION_KEY, this.portLayout);
    this.graph.addDataAccessor(LayoutContext.CALLBACK_KEY, new LayoutCallback(this));
  }

  public void init(LayoutContext layoutContext, LayoutGraph layoutGraph) {
    this.graph = layoutGraph;
    this.layoutContext = layoutContext;
    if (layoutGraph.getNodeCount() == 0) return;
    installListeners();
  }

  /**
   * Disposes the stored value only when it is a DataMap. Both keys are removed in every
   * case.
   */
  public static void cleanup(Graph graphHolder) {
    DataSource selectionSet = graphHolder.getDataAccessor(LayoutContext.SELECTION_KEY);
    if (selectionSet != null && selectionSet instanceof DataMap) {
      graphHolder.disposeMap((DataMap) selectionSet);
    }
    graphHolder.removeDataAccessor(LayoutContext.SELECTION_KEY);
    graphHolder.removeDataAccessor(LayoutContext.CALLBACK_KEY);
  }
}
