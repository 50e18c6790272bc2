package app.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cursor over a snapshot of edges.
 */
public class NodeCursor {
  private final List edges;
  private int position;

  /**
   * Creates a cursor over a copy of the given edges.
   * @param edges The edges, in cursor order.
   */
  public NodeCursor(Collection edges) {
    this.edges = new ArrayList(edges);
  }

  /**
   * Returns whether the cursor points to an edge.
   * @return <code>true</code> while an edge is current.
   */
  public boolean valid() {
    return position < edges.size();
  }

  /**
   * Returns the current edge.
   * @return The edge or <code>null</code> past the end.
   */
  public EdgeCursor current() {
    return valid() ? (EdgeCursor) edges.get(position) : null;
  }

  /**
   * Moves to the next edge.
   */
  public void next() {
    if (valid()) {
      position++;
    }
  }
}
