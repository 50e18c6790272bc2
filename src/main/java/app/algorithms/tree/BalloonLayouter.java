package app.algorithms.tree;

import app.algorithms.LayoutGraphAdapter;
import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Places the subtrees of each node around it in balloons.
 */
public class BalloonLayouter implements Layouter {
  private int preferredChildWedge = 340;
  private int preferredRootWedge = 360;
  private int minimalEdgeLength = 40;
  private double compactnessFactor = 0.5;
  private boolean allowOverlaps;
  private boolean fromSketchMode;
  private boolean chainStraighteningMode;
  private byte interleavedMode;
  private byte rootNodePolicy;
  private boolean integratedEdgeLabeling;
  private boolean integratedNodeLabeling;
  private byte nodeLabelingPolicy;
  private boolean considerNodeLabels;
  private boolean selectionOnly;
  private EdgeRoutingConfig edgeRoutingConfig;

  private final LayoutGraphAdapter adapter = new LayoutGraphAdapter();

  /** @return The component arranger. */
  public Object getAdapter() {
    return adapter;
  }

  /** @return The preferred wedge of the children of a node, in degrees. */
  public int getPreferredChildWedge() {
    return preferredChildWedge;
  }

  /** @param preferredChildWedge The preferred wedge of the children of a node, in degrees. */
  public void setPreferredChildWedge(int preferredChildWedge) {
    this.preferredChildWedge = preferredChildWedge;
  }

  /** @return The preferred wedge of the root, in degrees. */
  public int getPreferredRootWedge() {
    return preferredRootWedge;
  }

  /** @param preferredRootWedge The preferred wedge of the root, in degrees. */
  public void setPreferredRootWedge(int preferredRootWedge) {
    this.preferredRootWedge = preferredRootWedge;
  }

  /** @return The minimal edge length. */
  public int getMinimalEdgeLength() {
    return minimalEdgeLength;
  }

  /** @param minimalEdgeLength The minimal edge length. */
  public void setMinimalEdgeLength(int minimalEdgeLength) {
    this.minimalEdgeLength = minimalEdgeLength;
  }

  /** @return The compactness factor. */
  public double getCompactnessFactor() {
    return compactnessFactor;
  }

  /** @param compactnessFactor The compactness factor. */
  public void setCompactnessFactor(double compactnessFactor) {
    this.compactnessFactor = compactnessFactor;
  }

  /** @return Whether nodes may overlap. */
  public boolean isAllowOverlaps() {
    return allowOverlaps;
  }

  /** @param allowOverlaps Whether nodes may overlap. */
  public void setAllowOverlaps(boolean allowOverlaps) {
    this.allowOverlaps = allowOverlaps;
  }

  /** @return Whether the order of children follows the drawing. */
  public boolean isFromSketchMode() {
    return fromSketchMode;
  }

  /** @param fromSketchMode Whether the order of children follows the drawing. */
  public void setFromSketchMode(boolean fromSketchMode) {
    this.fromSketchMode = fromSketchMode;
  }

  /** @return Whether chains are straight. */
  public boolean isChainStraighteningMode() {
    return chainStraighteningMode;
  }

  /** @param chainStraighteningMode Whether chains are straight. */
  public void setChainStraighteningMode(boolean chainStraighteningMode) {
    this.chainStraighteningMode = chainStraighteningMode;
  }

  /** @return Whether leaves are placed interleaved (1) or not (0). */
  public byte getInterleavedMode() {
    return interleavedMode;
  }

  /** @param interleavedMode Whether leaves are placed interleaved (1) or not (0). */
  public void setInterleavedMode(byte interleavedMode) {
    this.interleavedMode = interleavedMode;
  }

  /** @return The root policy: 0 directed, 1 centre, 2 weighted centre. */
  public byte getRootNodePolicy() {
    return rootNodePolicy;
  }

  /** @param rootNodePolicy The root policy: 0 directed, 1 centre, 2 weighted centre. */
  public void setRootNodePolicy(byte rootNodePolicy) {
    this.rootNodePolicy = rootNodePolicy;
  }

  /** @return Whether edge labels are placed by the layout. */
  public boolean isIntegratedEdgeLabeling() {
    return integratedEdgeLabeling;
  }

  /** @param integratedEdgeLabeling Whether edge labels are placed by the layout. */
  public void setIntegratedEdgeLabeling(boolean integratedEdgeLabeling) {
    this.integratedEdgeLabeling = integratedEdgeLabeling;
  }

  /** @return Whether node labels are placed by the layout. */
  public boolean isIntegratedNodeLabeling() {
    return integratedNodeLabeling;
  }

  /** @param integratedNodeLabeling Whether node labels are placed by the layout. */
  public void setIntegratedNodeLabeling(boolean integratedNodeLabeling) {
    this.integratedNodeLabeling = integratedNodeLabeling;
  }

  /** @return The node labeling policy: 1 ray-like leaves, 2 horizontal. */
  public byte getNodeLabelingPolicy() {
    return nodeLabelingPolicy;
  }

  /** @param nodeLabelingPolicy The node labeling policy: 1 ray-like leaves, 2 horizontal. */
  public void setNodeLabelingPolicy(byte nodeLabelingPolicy) {
    this.nodeLabelingPolicy = nodeLabelingPolicy;
  }

  /** @return Whether node labels keep their place and count in the size. */
  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  /** @param considerNodeLabels Whether node labels keep their place and count in the size. */
  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  /** @return Whether only the selected nodes are laid out. */
  public boolean isSelectionOnly() {
    return selectionOnly;
  }

  /** @param selectionOnly Whether only the selected nodes are laid out. */
  public void setSelectionOnly(boolean selectionOnly) {
    this.selectionOnly = selectionOnly;
  }

  /** @return The routing of the non-tree edges. */
  public EdgeRoutingConfig getEdgeRoutingConfig() {
    return edgeRoutingConfig;
  }

  /** @param edgeRoutingConfig The routing of the non-tree edges. */
  public void setEdgeRoutingConfig(EdgeRoutingConfig edgeRoutingConfig) {
    this.edgeRoutingConfig = edgeRoutingConfig;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
