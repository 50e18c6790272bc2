package app.algorithms;

import app.engine.Layouter;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Arranges the connected components of a graph: each component moves as a block, and the
 * components lie in one row left to right in the order of their first node, 20 apart, tops
 * aligned, starting at the top-left corner of the first component.
 */
public class LayoutGraphAdapter implements Layouter {
  private static final double GAP = 20;

  private byte style;

  /** @param style The arrangement style (8: components in a row). */
  public void setStyle(byte style) {
    this.style = style;
  }

  /**
   * Returns the connected components, edges taken undirected, in the order of their first node.
   * @param graph The graph.
   * @return A list of node lists.
   */
  public static List components(LayoutGraph graph) {
    final Map seen = new HashMap();
    final List result = new ArrayList();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (seen.containsKey(nc.node())) {
        continue;
      }
      final List component = new ArrayList();
      component.add(nc.node());
      seen.put(nc.node(), component);
      for (int i = 0; i < component.size(); i++) {
        final EdgeList node = (EdgeList) component.get(i);
        for (NodeCursor c : new NodeCursor[] {node.outEdges(), node.inEdges()}) {
          for (; c.valid(); c.next()) {
            final EdgeList other = c.current().source() == node ? c.current().target() : c.current().source();
            if (!seen.containsKey(other)) {
              seen.put(other, component);
              component.add(other);
            }
          }
        }
      }
      result.add(component);
    }
    return result;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    double x = 0;
    double top = 0;
    boolean first = true;
    for (Object component : components(graph)) {
      Rectangle2D box = null;
      for (Object n : (List) component) {
        final NodeLayout l = graph.getLayout((EdgeList) n);
        final Rectangle2D r = new Rectangle2D.Double(l.getX(), l.getY(), l.getWidth(), l.getHeight());
        box = box == null ? r : box.createUnion(r);
        for (NodeCursor ec = ((EdgeList) n).outEdges(); ec.valid(); ec.next()) {
          final EdgeLayout layout = graph.getLayout(ec.current());
          for (int i = 0; i < layout.pointCount(); i++) {
            box.add(layout.getPoint(i));
          }
        }
      }
      if (first) {
        x = box.getX();
        top = box.getY();
        first = false;
      }
      final double dx = x - box.getX();
      final double dy = top - box.getY();
      for (Object n : (List) component) {
        final NodeLayout l = graph.getLayout((EdgeList) n);
        l.setLocation(l.getX() + dx, l.getY() + dy);
        for (NodeCursor ec = ((EdgeList) n).outEdges(); ec.valid(); ec.next()) {
          final EdgeLayout layout = graph.getLayout(ec.current());
          for (int i = 0; i < layout.pointCount(); i++) {
            layout.setPoint(i, layout.getPoint(i).getX() + dx, layout.getPoint(i).getY() + dy);
          }
        }
      }
      x += box.getWidth() + GAP;
    }
  }
}
