package app.layout.router;

import app.layout.EdgeType;

/**
 * A segment of a routed path.
 */
class RoutedEdge {
  private PortConstraint constraint;
  private EdgeType edgeType;
  private EdgeDataHolder data;
  private RoutedEdge previous;
  private EdgeTypeBinding end;
  private double cost;
  private boolean marked;
  /** Start and end point. */
  final double x1, y1, x2, y2;

  /**
   * Creates a segment from its end points; its constraint is its end along and its line across.
   */
  RoutedEdge(EdgeType edgeType, EdgeDataHolder data, double x1, double y1, double x2, double y2) {
    this.edgeType = edgeType;
    this.data = data;
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
    final double across = edgeType.isHorizontal() ? y2 : x2;
    this.constraint = new PortConstraint(edgeType.isHorizontal() ? x2 : y2, new Interval(across, across));
  }

  /**
   * Copies a segment; the copy is unmarked.
   * @param other The segment.
   */
  RoutedEdge(RoutedEdge other) {
    this(other.edgeType, other.data, other.x1, other.y1, other.x2, other.y2);
    this.constraint = other.constraint;
    this.previous = other.previous;
    this.end = other.end;
    this.cost = other.cost;
  }

  PortConstraint getConstraint() {
    return constraint;
  }

  void setConstraint(PortConstraint constraint) {
    this.constraint = constraint;
  }

  EdgeType getEdgeType() {
    return edgeType;
  }

  EdgeDataHolder getData() {
    return data;
  }

  RoutedEdge getPrevious() {
    return previous;
  }

  void setPrevious(RoutedEdge previous) {
    this.previous = previous;
  }

  EdgeTypeBinding getEnd() {
    return end;
  }

  void setEnd(EdgeTypeBinding end) {
    this.end = end;
  }

  void setCost(double cost) {
    this.cost = cost;
  }

  boolean isMarked() {
    return marked;
  }

  void setMarked(boolean marked) {
    this.marked = marked;
  }
}
