package app.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cursor over a snapshot of nodes.
 */
public class EdgeCursor2 {
  private final List nodes;
  private int position;

  /**
   * Creates a cursor over a copy of the given nodes.
   * @param nodes The nodes, in cursor order.
   */
  public EdgeCursor2(Collection nodes) {
    this.nodes = new ArrayList(nodes);
  }

  /**
   * Returns whether the cursor points to a node.
   * @return <code>true</code> while a node is current.
   */
  public boolean valid() {
    return position < nodes.size();
  }

  /**
   * Returns the current node.
   * @return The node or <code>null</code> past the end.
   */
  public EdgeList node() {
    return valid() ? (EdgeList) nodes.get(position) : null;
  }

  /**
   * Moves to the next node.
   */
  public void next() {
    if (valid()) {
      position++;
    }
  }
}
