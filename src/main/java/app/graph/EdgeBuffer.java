package app.graph;

import java.util.ArrayList;

/**
 * A list of edges in insertion order.
 */
public class EdgeBuffer extends ArrayList {
  /**
   * Returns a cursor over a snapshot of the edges.
   * @return The edge cursor.
   */
  public NodeCursor cursor() {
    return new NodeCursor(this);
  }
}
