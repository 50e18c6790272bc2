/*
 * Holds the ordered segments of one edge's route, from source to target, and gives access by
 * index; getSegments returns the live list, so adding to it changes the path itself.
 */
package app.layout.router;

import app.graph.EdgeCursor;

import java.util.ArrayList;

/**
 * The segments of the path of an edge.
 */
class EdgePath {
  private final ArrayList segments = new ArrayList();
  private final EdgeCursor edge;

  EdgePath(EdgeCursor edge) {
    this.edge = edge;
  }

  EdgeCursor getEdge() {
    return edge;
  }

  int size() {
    return segments.size();
  }

  RoutedEdge get(int i) {
    return (RoutedEdge) segments.get(i);
  }

  void set(int i, RoutedEdge segment) {
    segments.set(i, segment);
  }

  int indexOf(RoutedEdge segment) {
    return segments.indexOf(segment);
  }

  ArrayList getSegments() {
    return segments;
  }
}
