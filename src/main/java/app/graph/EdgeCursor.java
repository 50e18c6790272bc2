package app.graph;

import java.util.List;

/**
 * An edge of a {@link Graph}, from its source to its target node.
 */
public class EdgeCursor {
  EdgeList source;
  EdgeList target;
  int index;
  boolean hidden;
  /** The ports and bends of this edge, created on first use. */
  EdgeLayout layout;

  EdgeCursor(EdgeList source, EdgeList target) {
    this.source = source;
    this.target = target;
  }

  /**
   * Returns the source node.
   * @return The source.
   */
  public EdgeList source() {
    return source;
  }

  /**
   * Returns the target node.
   * @return The target.
   */
  public EdgeList target() {
    return target;
  }

  /**
   * Returns the position of this edge in the edge order.
   * @return The index.
   */
  public int index() {
    return index;
  }

  /**
   * Returns whether source and target are the same node.
   * @return <code>true</code> for a self-loop.
   */
  public boolean isSelfLoop() {
    return source == target;
  }

  /**
   * Returns the outgoing edge of the source that follows this one.
   * @return The next edge or <code>null</code> at the end.
   */
  public EdgeCursor nextOutEdge() {
    final List out = source.out;
    final int i = out.indexOf(this);
    return i >= 0 && i + 1 < out.size() ? (EdgeCursor) out.get(i + 1) : null;
  }
}
