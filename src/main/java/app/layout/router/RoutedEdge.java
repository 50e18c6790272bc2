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

  RoutedEdge(EdgeType edgeType, PortConstraint constraint, EdgeDataHolder data) {
    this.edgeType = edgeType;
    this.constraint = constraint;
    this.data = data;
  }

  /**
   * Copies a segment; the copy is unmarked.
   * @param other The segment.
   */
  RoutedEdge(RoutedEdge other) {
    this(other.edgeType, other.constraint, other.data);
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

  double getCost() {
    return cost;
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
