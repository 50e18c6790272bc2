package app.graph;

import java.util.LinkedList;

/**
 * A work list of objects.
 */
public class EdgeQueue extends LinkedList {
  /**
   * Appends all elements of another queue in order, leaving it unchanged.
   * @param other The queue to append.
   */
  public void append(EdgeQueue other) {
    addAll(other);
  }
}
