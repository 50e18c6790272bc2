package app.algorithms.tree;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;

import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooted spanning trees of the components of a node set (edges taken undirected), shared by the
 * balloon and radial layouts.
 */
public final class SpanningForest {
  private final LayoutGraph graph;
  private final Set nodes;
  /** The parent node of each non-root node. */
  public final Map parent = new HashMap();
  private final Map children = new HashMap();
  private final Map parentEdge = new HashMap();

  /** Creates an empty forest over some nodes; edges count when both their ends are in it. */
  public SpanningForest(LayoutGraph graph, Set nodes) {
    this.graph = graph;
    this.nodes = nodes;
  }

  /** @return The connected components, each in discovery order. */
  public List components() {
    final List result = new ArrayList();
    final Set seen = new HashSet();
    for (Object n : nodes) {
      if (seen.add(n)) {
        final Set comp = new LinkedHashSet(distances((EdgeList) n, nodes).keySet());
        seen.addAll(comp);
        result.add(comp);
      }
    }
    return result;
  }

  /** @return The root of a component by policy: 0 a node without in-edges, 1 least eccentricity,
   * 2 least sum of distances, 3 the first selected node; 0 and 3 fall back to 1. */
  public EdgeList pickRoot(Set comp, int policy) {
    EdgeList best = null;
    double bestScore = Double.MAX_VALUE;
    for (Object o : comp) {
      final EdgeList n = (EdgeList) o;
      if (policy == 3 && isSelected(graph, n) || policy == 0 && incident(n, comp, true).isEmpty()) {
        return n;
      }
    }
    for (Object o : comp) {
      double score = 0;
      for (Object d : distances((EdgeList) o, comp).values()) {
        score = policy == 2 ? score + (Integer) d : Math.max(score, (Integer) d);
      }
      if (score < bestScore) {
        bestScore = score;
        best = (EdgeList) o;
      }
    }
    return best;
  }

  /** @return The breadth-first distances from a node within the given nodes, in visiting order. */
  public Map distances(EdgeList from, Set comp) {
    final Map dist = new LinkedHashMap();
    final Deque queue = new ArrayDeque();
    dist.put(from, 0);
    queue.add(from);
    while (!queue.isEmpty()) {
      final EdgeList v = (EdgeList) queue.poll();
      for (Object w : neighbours(v, comp)) {
        if (!dist.containsKey(w)) {
          dist.put(w, (Integer) dist.get(v) + 1);
          queue.add(w);
        }
      }
    }
    return dist;
  }

  /** Adds the tree of a component whose nodes have layers (the root 0): a node's parent is its
   * first neighbour one layer lower. @return The nodes by layer. */
  public List addTree(EdgeList root, Map layer) {
    final List order = new ArrayList(layer.keySet());
    Collections.sort(order, new Comparator() {
      @Override
      public int compare(Object n, Object m) {
        return Integer.compare((Integer) layer.get(n), (Integer) layer.get(m));
      }
    });
    for (Object o : order) {
      final EdgeList v = (EdgeList) o;
      children.put(v, new ArrayList());
      for (Object e : v == root ? Collections.emptyList() : incident(v, layer.keySet(), false)) {
        final EdgeList w = opposite((EdgeCursor) e, v);
        if ((Integer) layer.get(w) == (Integer) layer.get(v) - 1) {
          parent.put(v, w);
          ((List) children.get(w)).add(v);
          parentEdge.put(v, e);
          break;
        }
      }
    }
    return order;
  }

  /** @return The children of a tree node. */
  public List children(EdgeList v) {
    return (List) children.getOrDefault(v, Collections.emptyList());
  }

  /** @return The edge from a tree node to its parent or <code>null</code>. */
  public EdgeCursor parentEdge(EdgeList v) {
    return (EdgeCursor) parentEdge.get(v);
  }

  /** @return The tree edges. */
  public Collection treeEdges() {
    return parentEdge.values();
  }

  /** @return The edges between the nodes that are no tree edges, self-loops included. */
  public List nonTreeEdges() {
    final List result = edges();
    result.removeAll(new HashSet(parentEdge.values()));
    return result;
  }

  /** Makes the edges between the nodes straight. */
  public void straightenEdges() {
    for (Object e : edges()) {
      straighten(graph, (EdgeCursor) e);
    }
  }

  private List edges() {
    final List result = new ArrayList();
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      if (nodes.contains(ec.current().source()) && nodes.contains(ec.current().target())) {
        result.add(ec.current());
      }
    }
    return result;
  }

  /** Clears the bends of an edge and centres its ports. */
  public static void straighten(LayoutGraph graph, EdgeCursor e) {
    graph.getLayout(e).clearPoints();
    graph.getLayout(e).setSourcePoint(0, 0);
    graph.getLayout(e).setTargetPoint(0, 0);
  }

  /** @return The neighbours of a node among the given nodes, once per edge. */
  public List neighbours(EdgeList v, Set comp) {
    final List result = new ArrayList();
    for (Object e : incident(v, comp, false)) {
      result.add(opposite((EdgeCursor) e, v));
    }
    return result;
  }

  private static List incident(EdgeList v, Collection comp, boolean inOnly) {
    final List result = new ArrayList();
    for (NodeCursor ec = v.inEdges(); ec.valid(); ec.next()) {
      if (!ec.current().isSelfLoop() && comp.contains(ec.current().source())) {
        result.add(ec.current());
      }
    }
    for (NodeCursor ec = v.outEdges(); ec.valid() && !inOnly; ec.next()) {
      if (!ec.current().isSelfLoop() && comp.contains(ec.current().target())) {
        result.add(ec.current());
      }
    }
    return result;
  }

  private static EdgeList opposite(EdgeCursor e, EdgeList v) {
    return e.source() == v ? e.target() : e.source();
  }

  /** @return Whether a node of the edited graph is selected. */
  public static boolean isSelected(LayoutGraph graph, EdgeList n) {
    return graph instanceof ContextStore && ((ContextStore) graph).isNodeSelected(n);
  }

  /** @return The radius around a node's centre that holds its box and by the mode its labels:
   * 0 none, 1 centred, 2 stacked below, 3 beyond the node. */
  public static double extent(LayoutGraph graph, EdgeList n, int mode) {
    final NodeLayout box = graph.getLayout(n);
    double lw = 0;
    double lh = 0;
    if (graph instanceof ContextStore) {
      for (NodeLabel l : ((ContextStore) graph).getNodeLabels(n)) {
        final Rectangle2D text = Canvas.labelBox(l.getText(), 0, 0);
        lw = Math.max(lw, text.getWidth());
        lh += text.getHeight();
      }
    }
    final double w = Math.max(box.getWidth(), mode == 0 ? 0 : lw);
    final double r = Math.hypot(box.getWidth(), box.getHeight()) / 2;
    return mode == 1 ? Math.hypot(w, Math.max(box.getHeight(), lh)) / 2
        : mode == 2 ? Math.hypot(w / 2, box.getHeight() / 2 + lh) : mode == 3 ? r + lw : r;
  }

  /** @return The width of the widest label of an edge. */
  public static double labelLength(LayoutGraph graph, EdgeCursor e) {
    double lw = 0;
    if (graph instanceof ContextStore) {
      for (EdgeLabel l : ((ContextStore) graph).getEdgeLabels(e)) {
        lw = Math.max(lw, Canvas.labelBox(l.getText(), 0, 0).getWidth());
      }
    }
    return lw;
  }
}
