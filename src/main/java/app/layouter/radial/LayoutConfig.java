package app.layouter.radial;

import app.algorithms.BundleDescriptor;
import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Places nodes on circles around a centre.
 */
public class LayoutConfig implements Layouter {
  private byte centerStrategy;
  private byte layeringStrategy = 4;
  private double minimalLayerDistance = 100;
  private double minimalNodeDistance = 30;
  private double maximalChildSectorSize = 180;
  private byte edgeRoutingStrategy = 1;
  private int arcSegments = 5;
  private boolean considerNodeLabels;

  private final BundleDescriptor bundleDescriptor = new BundleDescriptor();

  /** @return The bundling of the non-tree edges. */
  public BundleDescriptor getBundleDescriptor() {
    return bundleDescriptor;
  }

  /** @return The centre: 0 directed, 1 central, 2 weighted central, 3 selected. */
  public byte getCenterStrategy() {
    return centerStrategy;
  }

  /** @param centerStrategy The centre: 0 directed, 1 central, 2 weighted central, 3 selected. */
  public void setCenterStrategy(byte centerStrategy) {
    this.centerStrategy = centerStrategy;
  }

  /** @return The layering: 4 BFS, 1 hierarchical. */
  public byte getLayeringStrategy() {
    return layeringStrategy;
  }

  /** @param layeringStrategy The layering: 4 BFS, 1 hierarchical. */
  public void setLayeringStrategy(byte layeringStrategy) {
    this.layeringStrategy = layeringStrategy;
  }

  /** @return The minimal distance between circles. */
  public double getMinimalLayerDistance() {
    return minimalLayerDistance;
  }

  /** @param minimalLayerDistance The minimal distance between circles. */
  public void setMinimalLayerDistance(double minimalLayerDistance) {
    this.minimalLayerDistance = minimalLayerDistance;
  }

  /** @return The minimal distance between nodes. */
  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  /** @param minimalNodeDistance The minimal distance between nodes. */
  public void setMinimalNodeDistance(double minimalNodeDistance) {
    this.minimalNodeDistance = minimalNodeDistance;
  }

  /** @return The largest sector of the children of a node, in degrees. */
  public double getMaximalChildSectorSize() {
    return maximalChildSectorSize;
  }

  /** @param maximalChildSectorSize The largest sector of the children of a node, in degrees. */
  public void setMaximalChildSectorSize(double maximalChildSectorSize) {
    this.maximalChildSectorSize = maximalChildSectorSize;
  }

  /** @return The edge routing: 1 polyline, 5 arc. */
  public byte getEdgeRoutingStrategy() {
    return edgeRoutingStrategy;
  }

  /** @param edgeRoutingStrategy The edge routing: 1 polyline, 5 arc. */
  public void setEdgeRoutingStrategy(byte edgeRoutingStrategy) {
    this.edgeRoutingStrategy = edgeRoutingStrategy;
  }

  /** @return The number of segments of an arc. */
  public int getArcSegments() {
    return arcSegments;
  }

  /** @param arcSegments The number of segments of an arc. */
  public void setArcSegments(int arcSegments) {
    this.arcSegments = arcSegments;
  }

  /** @return Whether node labels count in the size. */
  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  /** @param considerNodeLabels Whether node labels count in the size. */
  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
