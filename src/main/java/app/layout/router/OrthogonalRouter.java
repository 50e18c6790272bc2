package app.layout.router;

import app.engine.Layouter;
import app.engine.routing.polyline.EdgeRoutingSettings;
import app.engine.routing.polyline.GridSpec;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.LayoutGraph;

/**
 * Routes edges orthogonally around the nodes, driving the bundling and intersection stages.
 */
public class OrthogonalRouter implements Layouter {
  private final EdgeRoutingSettings routingSettings = new EdgeRoutingSettings();
  private final TopologyInfo topologyInfo = new TopologyInfo();
  private GridSpec grid;
  private byte scope;
  private double minimalNodeToEdgeDistance = 10;
  private boolean considerNodeLabels;
  private boolean considerEdgeLabels;
  private boolean reroutingEnabled;
  private double preferredPolylineSegmentLength = 30;
  private boolean polylineRoutingEnabled;
  private boolean optimizationEnabled = true;
  private long maximumDuration = Long.MAX_VALUE;

  /** @return The distances, restriction and penalties. */
  public EdgeRoutingSettings getRoutingSettings() {
    return routingSettings;
  }

  /** @return The grid or <code>null</code>. */
  public GridSpec getGrid() {
    return grid;
  }

  /** @param grid The grid or <code>null</code>. */
  public void setGrid(GridSpec grid) {
    this.grid = grid;
  }

  /** @return The scope: 0 all edges, 2 selected edges, 4 edges at selected nodes. */
  public byte getScope() {
    return scope;
  }

  /** @param scope The scope: 0 all edges, 2 selected edges, 4 edges at selected nodes. */
  public void setScope(byte scope) {
    this.scope = scope;
  }

  /** @return The minimal distance between edges and nodes. */
  public double getMinimalNodeToEdgeDistance() {
    return minimalNodeToEdgeDistance;
  }

  /** @param distance The minimal distance between edges and nodes. */
  public void setMinimalNodeToEdgeDistance(double distance) {
    this.minimalNodeToEdgeDistance = distance;
  }

  /** @return Whether node labels are obstacles. */
  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  /** @param considerNodeLabels Whether node labels are obstacles. */
  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  /** @return Whether edge labels are obstacles. */
  public boolean isConsiderEdgeLabels() {
    return considerEdgeLabels;
  }

  /** @param considerEdgeLabels Whether edge labels are obstacles. */
  public void setConsiderEdgeLabels(boolean considerEdgeLabels) {
    this.considerEdgeLabels = considerEdgeLabels;
  }

  /** @return Whether edges with crossings are routed again. */
  public boolean isReroutingEnabled() {
    return reroutingEnabled;
  }

  /** @param reroutingEnabled Whether edges with crossings are routed again. */
  public void setReroutingEnabled(boolean reroutingEnabled) {
    this.reroutingEnabled = reroutingEnabled;
  }

  /** @return The preferred length of diagonal segments. */
  public double getPreferredPolylineSegmentLength() {
    return preferredPolylineSegmentLength;
  }

  /** @param length The preferred length of diagonal segments. */
  public void setPreferredPolylineSegmentLength(double length) {
    this.preferredPolylineSegmentLength = length;
  }

  /** @param enabled Whether corners are cut by diagonal segments. */
  public void setPolylineRoutingEnabled(boolean enabled) {
    this.polylineRoutingEnabled = enabled;
  }

  /** @param style The routing style: 1 polyline, 2 orthogonal. */
  public void setRoutingStyle(byte style) {
    this.polylineRoutingEnabled = style == 1;
  }

  /** @param enabled Whether routes are straightened after the search. */
  public void setOptimizationEnabled(boolean enabled) {
    this.optimizationEnabled = enabled;
  }

  /** @param duration The time limit in milliseconds. */
  public void setMaximumDuration(long duration) {
    this.maximumDuration = duration;
  }

  /** @return The key of the selected edges of scope 2. */
  public Object getSelectedEdgesKey() {
    return Layouter.SELECTED_EDGES;
  }

  double getSpacing() {
    return minimalNodeToEdgeDistance;
  }

  EdgeLayoutDescriptor getDefaultDescriptor() {
    return new EdgeLayoutDescriptor(routingSettings.getMinimalFirstSegmentLength(),
        routingSettings.getMinimalLastSegmentLength());
  }

  EdgeLayoutDescriptor getDescriptor(EdgeCursor edge) {
    return getDefaultDescriptor();
  }

  TopologyInfo getTopologyInfo() {
    return topologyInfo;
  }

  boolean isEndNear(EdgeCursor edge, Graph graph) {
    return false;
  }

  /**
   * Routes the edges in scope.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
