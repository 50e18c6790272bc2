package app.graph;

import app.util.Factories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph. Nodes and edges keep their creation order, edges can be hidden and shown
 * again, and data sources can be registered under arbitrary keys.
 */
public class Graph {
  /** The nodes in creation order. */
  final List nodeList = new ArrayList();
  /** The visible edges in creation order. */
  final List edgeList = new ArrayList();
  /** The registered data sources, keys compared by equals. */
  private final Map registry = new HashMap();
  /** The maps created by {@link #createSelectionSet()}, each with its backing map. */
  private final Map createdMaps = new IdentityHashMap();

  /**
   * Creates a new node at the end of the node order.
   * @return The new node.
   */
  public EdgeList createNode() {
    final EdgeList node = new EdgeList(this, nodeList.size());
    nodeList.add(node);
    return node;
  }

  /**
   * Creates a new edge from source to target at the end of the edge order.
   * @param source The source node.
   * @param target The target node.
   * @return The new edge.
   */
  public EdgeCursor createEdge(EdgeList source, EdgeList target) {
    final EdgeCursor edge = new EdgeCursor(source, target);
    attach(edge);
    return edge;
  }

  /**
   * Removes all nodes and edges. Registered data stays.
   */
  public void clear() {
    nodeList.clear();
    edgeList.clear();
  }

  /**
   * Returns a cursor over a snapshot of the nodes in creation order.
   * @return The node cursor.
   */
  public EdgeCursor2 nodes() {
    return new EdgeCursor2(nodeList);
  }

  /**
   * Returns a cursor over a snapshot of the visible edges in creation order.
   * @return The edge cursor.
   */
  public NodeCursor edges() {
    return new NodeCursor(edgeList);
  }

  /**
   * Returns the number of nodes.
   * @return The node count.
   */
  public int getNodeCount() {
    return nodeList.size();
  }

  /**
   * Returns the number of visible edges.
   * @return The edge count.
   */
  public int edgeCount() {
    return edgeList.size();
  }

  /**
   * Swaps source and target of an edge. The edge keeps its identity and index and moves to the
   * end of the adjacency lists of its new ends. A self-loop stays as it is.
   * @param edge The edge to reverse.
   */
  public void reverseEdge(EdgeCursor edge) {
    if (edge.isSelfLoop()) {
      return;
    }
    final boolean visible = !edge.hidden;
    if (visible) {
      edge.source.out.remove(edge);
      edge.target.in.remove(edge);
    }
    final EdgeList source = edge.source;
    edge.source = edge.target;
    edge.target = source;
    if (visible) {
      edge.source.out.add(edge);
      edge.target.in.add(edge);
    }
  }

  /**
   * Hides an edge: it leaves the edge order, the counts and the adjacency of its ends. Hiding a
   * hidden edge does nothing.
   * @param edge The edge to hide.
   */
  public void hide(EdgeCursor edge) {
    if (!edge.hidden) {
      edge.hidden = true;
      edgeList.remove(edge);
      edge.source.out.remove(edge);
      edge.target.in.remove(edge);
      reindex();
    }
  }

  /**
   * Shows a hidden edge again at the end of the edge order. Showing a visible edge does nothing.
   * @param edge The edge to show.
   */
  public void unhide(EdgeCursor edge) {
    if (edge.hidden) {
      edge.hidden = false;
      attach(edge);
      reindex();
    }
  }

  /**
   * Returns whether an edge is hidden.
   * @param edge The edge.
   * @return <code>true</code> if the edge is hidden.
   */
  public boolean isHidden(EdgeCursor edge) {
    return edge.hidden;
  }

  /**
   * Registers a data source under a key, replacing an earlier one. A <code>null</code> source
   * removes the key.
   * @param key The key.
   * @param source The data source.
   */
  public void addDataAccessor(Object key, DataSource source) {
    if (source == null) {
      registry.remove(key);
    } else {
      registry.put(key, source);
    }
  }

  /**
   * Returns the data source registered under a key.
   * @param key The key.
   * @return The data source or <code>null</code>.
   */
  public DataSource getDataAccessor(Object key) {
    return (DataSource) registry.get(key);
  }

  /**
   * Removes the data source registered under a key. A missing key is ignored.
   * @param key The key.
   */
  public void removeDataAccessor(Object key) {
    registry.remove(key);
  }

  /**
   * Creates a new, empty data map owned by this graph.
   * @return The new map.
   */
  public DataMap createSelectionSet() {
    final Map backing = new HashMap();
    final DataMap map = Factories.forMap(backing);
    createdMaps.put(map, backing);
    return map;
  }

  /**
   * Disposes a map created by {@link #createSelectionSet()}: it is cleared and forgotten. Any other
   * map is ignored.
   * @param map The map to dispose.
   */
  public void disposeMap(DataMap map) {
    final Map backing = (Map) createdMaps.remove(map);
    if (backing != null) {
      backing.clear();
    }
  }

  private void attach(EdgeCursor edge) {
    edge.index = edgeList.size();
    edgeList.add(edge);
    edge.source.out.add(edge);
    edge.target.in.add(edge);
  }

  private void reindex() {
    for (int i = 0; i < edgeList.size(); i++) {
      ((EdgeCursor) edgeList.get(i)).index = i;
    }
  }
}
