package app.layoutbase.context;

import app.engine.Layouter;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A tree layouter. Each node places its children by the {@link NodeContext} found for it under
 * {@link #CALLBACK_KEY} or {@link #SELECTION_KEY}; a node without one places them in a row below,
 * centred under it.
 */
public class LayoutContext implements Layouter {
  /** The key of the node map of descriptors. */
  public static final Object SELECTION_KEY = "app.layoutbase.context.LayoutContext.SELECTION_KEY";
  /** The key of the descriptor callback. */
  public static final Object CALLBACK_KEY = "app.layoutbase.context.LayoutContext.CALLBACK_KEY";

  /**
   * Lays out a tree or forest; the trees stand left to right, the first one keeps its root.
   * @param graph The graph.
   * @throws IllegalArgumentException If the graph is no forest.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final int count = graph.getNodeCount();
    if (count == 0) {
      return;
    }
    DataSource source = graph.getDataAccessor(CALLBACK_KEY);
    if (source == null) {
      source = graph.getDataAccessor(SELECTION_KEY);
    }
    final List roots = new ArrayList();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (nc.node().inDegree() == 0) {
        roots.add(nc.node());
      } else if (nc.node().inDegree() > 1) {
        throw new IllegalArgumentException("not a tree");
      }
    }
    final List order = new ArrayList();
    final Deque stack = new ArrayDeque(roots);
    while (!stack.isEmpty()) {
      final EdgeList node = (EdgeList) stack.pop();
      order.add(node);
      for (EdgeCursor e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        stack.push(e.target());
      }
    }
    if (order.size() != count) {
      throw new IllegalArgumentException("not a tree");
    }
    final double[][] box = new double[count][];
    final double[][] pos = new double[count][];
    for (int i = count - 1; i >= 0; i--) {
      final EdgeList node = (EdgeList) order.get(i);
      final NodeLayout nl = graph.getLayout(node);
      final double[][] boxes = new double[node.outDegree()][];
      final double[][] place = new double[boxes.length][4];
      int j = 0;
      for (EdgeCursor e = node.firstOutEdge(); e != null; e = e.nextOutEdge(), j++) {
        boxes[j] = box[e.target().index()];
        pos[e.target().index()] = place[j];
      }
      final Object d = source == null ? null : source.get(node);
      if (boxes.length > 0 && d instanceof NodeContext) {
        ((NodeContext) d).place(nl.getWidth(), nl.getHeight(), boxes, place);
      } else if (boxes.length > 0) {
        NodeContext.line(NodeContext.BOTTOM, NodeContext.CENTER, NodeContext.LAYER_GAP,
            nl.getWidth(), nl.getHeight(), boxes, place);
      }
      final double w = nl.getWidth() / 2;
      final double h = nl.getHeight() / 2;
      final double[] u = NodeContext.union(boxes, place);
      box[node.index()] = u == null ? new double[] {-w, -h, w, h} : new double[] {
          Math.min(-w, u[0]), Math.min(-h, u[1]), Math.max(w, u[2]), Math.max(h, u[3])};
    }
    double x = 0;
    for (int i = 0; i < roots.size(); i++) {
      final NodeLayout nl = graph.getLayout((EdgeList) roots.get(i));
      final double[] b = box[((EdgeList) roots.get(i)).index()];
      if (i > 0) {
        nl.setCenter(x - b[0], nl.getCenterY());
      }
      x = nl.getCenterX() + b[2] + NodeContext.NODE_GAP;
    }
    for (int i = 0; i < count; i++) {
      final EdgeList node = (EdgeList) order.get(i);
      final NodeLayout nl = graph.getLayout(node);
      for (EdgeCursor e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
        final double[] p = pos[e.target().index()];
        graph.getLayout(e.target()).setCenter(nl.getCenterX() + p[0], nl.getCenterY() + p[1]);
        route(graph, e, p);
      }
    }
  }

  /**
   * Routes a tree edge from the port side of its parent: straight to the child's facing border,
   * or with one orthogonal bend if asked or if the child does not lie beyond that side.
   */
  private static void route(LayoutGraph graph, EdgeCursor edge, double[] p) {
    final NodeLayout s = graph.getLayout(edge.source());
    final NodeLayout t = graph.getLayout(edge.target());
    final int side = (int) p[2];
    final int ux = side == NodeContext.LEFT ? -1 : side == NodeContext.RIGHT ? 1 : 0;
    final int uy = side == NodeContext.TOP ? -1 : side == NodeContext.BOTTOM ? 1 : 0;
    final EdgeLayout el = graph.getLayout(edge);
    el.clearPoints();
    el.setSourcePoint(ux * s.getWidth() / 2, uy * s.getHeight() / 2);
    final boolean beyond = ux != 0
        ? ux * p[0] - t.getWidth() / 2 >= s.getWidth() / 2
        : uy * p[1] - t.getHeight() / 2 >= s.getHeight() / 2;
    if (beyond && p[3] == 0) {
      el.setTargetPoint(-ux * t.getWidth() / 2, -uy * t.getHeight() / 2);
    } else if (ux == 0) {
      el.addPoint(s.getCenterX(), t.getCenterY());
      el.setTargetPoint(p[0] > 0 ? -t.getWidth() / 2 : t.getWidth() / 2, 0);
    } else {
      el.addPoint(t.getCenterX(), s.getCenterY());
      el.setTargetPoint(0, p[1] > 0 ? -t.getHeight() / 2 : t.getHeight() / 2);
    }
  }
}
