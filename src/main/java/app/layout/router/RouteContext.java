/*
 * Holds the shared inputs of one routing pass (edge list, settings, path map and layout infos),
 * which are fixed at construction. It also holds the edge now being routed and its source and
 * target regions, which setEdge replaces together.
 */
package app.layout.router;

import app.engine.routing.polyline.EdgeRoutingSettings;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;

import java.util.List;

/**
 * The context of one pass of the {@link OrthogonalRouter}, with the edge being routed.
 */
class RouteContext {
  private final List edges;
  private final EdgeRoutingSettings settings;
  private final EdgePathMap paths;
  private final LayoutInfoMap layoutInfos;
  private EdgeCursor edge;
  private EdgeDataHolder sourceRegion;
  private EdgeDataHolder targetRegion;

  RouteContext(List edges, EdgeRoutingSettings settings, EdgePathMap paths, LayoutInfoMap layoutInfos) {
    this.edges = edges;
    this.settings = settings;
    this.paths = paths;
    this.layoutInfos = layoutInfos;
  }

  EdgeCursor getEdge() {
    return edge;
  }

  /**
   * Sets the edge and both regions in one call, so the regions never belong to an earlier edge.
   * Until the first call, all three getters return null.
   */
  void setEdge(EdgeCursor edge, EdgeDataHolder sourceRegion, EdgeDataHolder targetRegion) {
    this.edge = edge;
    this.sourceRegion = sourceRegion;
    this.targetRegion = targetRegion;
  }

  /**
   * Builds a new cursor over the stored list on each call instead of sharing one.
   */
  NodeCursor edges() {
    return new NodeCursor(edges);
  }

  EdgeRoutingSettings getSettings() {
    return settings;
  }

  EdgePathMap getPaths() {
    return paths;
  }

  LayoutInfoMap getLayoutInfos() {
    return layoutInfos;
  }

  EdgeDataHolder getSourceRegion() {
    return sourceRegion;
  }

  EdgeDataHolder getTargetRegion() {
    return targetRegion;
  }

  /**
   * Compares by identity, not equals. Before setEdge both regions are null, so a null holder
   * counts as both source and target.
   */
  boolean isSource(EdgeDataHolder holder) {
    return holder == sourceRegion;
  }

  boolean isTarget(EdgeDataHolder holder) {
    return holder == targetRegion;
  }
}
