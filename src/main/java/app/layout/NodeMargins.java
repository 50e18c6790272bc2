package app.layout;

import app.graph.EdgeList;
import app.graph.LayoutGraph;

/**
 * The space around a node that edges keep clear of, beyond its box.
 */
public class NodeMargins {
  /** The margin on the left. */
  public double left;
  /** The margin on the right. */
  public double right;
  /** The margin at the top. */
  public double top;
  /** The margin at the bottom. */
  public double bottom;

  /**
   * Returns the margins of a node.
   * @param graph The graph.
   * @param node The node.
   * @return The margins.
   */
  public static NodeMargins of(LayoutGraph graph, EdgeList node) {
    return new NodeMargins();
  }
}
