package app.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link Graph}. It knows its incoming and outgoing edges in insertion order.
 */
public class EdgeList {
  private final Graph graph;
  private final int index;
  /** Outgoing visible edges in insertion order. */
  final List out = new ArrayList();
  /** Incoming visible edges in insertion order. */
  final List in = new ArrayList();
  /** The box of this node, created on first use. */
  NodeLayout layout;

  EdgeList(Graph graph, int index) {
    this.graph = graph;
    this.index = index;
  }

  /**
   * Returns the graph this node belongs to.
   * @return The graph.
   */
  public Graph getGraph() {
    return graph;
  }

  /**
   * Returns the position of this node in the node order.
   * @return The index.
   */
  public int index() {
    return index;
  }

  /**
   * Returns the number of outgoing edges.
   * @return The out-degree.
   */
  public int outDegree() {
    return out.size();
  }

  /**
   * Returns the number of incoming edges.
   * @return The in-degree.
   */
  public int inDegree() {
    return in.size();
  }

  /**
   * Returns the first outgoing edge.
   * @return The edge or <code>null</code> if there is none.
   */
  public EdgeCursor firstOutEdge() {
    return out.isEmpty() ? null : (EdgeCursor) out.get(0);
  }

  /**
   * Returns a cursor over a snapshot of the outgoing edges.
   * @return The edge cursor.
   */
  public NodeCursor outEdges() {
    return new NodeCursor(out);
  }

  /**
   * Returns a cursor over a snapshot of the incoming edges.
   * @return The edge cursor.
   */
  public NodeCursor inEdges() {
    return new NodeCursor(in);
  }
}
