package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.layoutbase.PortConstraint;
import app.table.Canvas;
import app.table.ContextStore;

import org.junit.jupiter.api.Test;

class PortConstraintsOptionTest {
  private final ContextStore graph = new ContextStore();
  private final PortConstraintsOption module = new PortConstraintsOption();

  private EdgeList node(double cx, double cy) {
    final EdgeList n = graph.createNode();
    graph.getLayout(n).setCenter(cx, cy);
    return n;
  }

  private int side(Object key, EdgeCursor e) {
    final PortConstraint c = (PortConstraint) graph.getDataAccessor(key).get(e);
    return c == null ? -1 : c.getSide();
  }

  @Test
  void sidesFromSketch() {
    final EdgeList c = node(100, 100);
    final EdgeCursor right = graph.createEdge(c, node(200, 110));
    final EdgeCursor top = graph.createEdge(c, node(300, 0));
    graph.getLayout(top).addPoint(100, 0);
    final EdgeCursor bottom = graph.createEdge(c, node(100, -100));
    graph.getLayout(bottom).setSourcePoint(5, 15);
    final EdgeCursor left = graph.createEdge(c, node(0, 60));
    graph.getLayout(left).setSourcePoint(-5, 0);
    final EdgeCursor loop = graph.createEdge(c, c);
    module.getConfig().set("SOURCE_PORT_FIXED", "true");
    new ModuleRunner(module, graph, new Canvas(graph)).run();
    final Object s = LayoutKeys.SOURCE_PORT_KEY;
    final Object t = LayoutKeys.TARGET_PORT_KEY;
    assertEquals(PortConstraint.EAST, side(s, right));
    assertEquals(PortConstraint.WEST, side(t, right));
    assertEquals(PortConstraint.NORTH, side(s, top));
    assertEquals(PortConstraint.WEST, side(t, top));
    // a port on the border keeps its side although the edge runs up
    assertEquals(PortConstraint.SOUTH, side(s, bottom));
    assertEquals(PortConstraint.SOUTH, side(t, bottom));
    // from an inner port: where the ray towards the other port leaves the box
    assertEquals(PortConstraint.WEST, side(s, left));
    assertEquals(PortConstraint.EAST, side(t, left));
    assertEquals(PortConstraint.ANY, side(s, loop));
    final DataSource map = graph.getDataAccessor(s);
    assertTrue(((PortConstraint) map.get(right)).isFixed());
  }

  @Test
  void manualAtSelectedNodesThenRemoveAll() {
    final EdgeList a = node(0, 0);
    final EdgeList b = node(100, 0);
    final EdgeCursor ab = graph.createEdge(a, b);
    final EdgeCursor bc = graph.createEdge(b, node(200, 0));
    graph.setSelected(b, true);
    module.getConfig().set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
    module.getConfig().set("SIDE_AT_SOURCE", "SOUTH");
    module.getConfig().set("SIDE_AT_TARGET", "WEST");
    module.getConfig().set("SPHERE_OF_ACTION", "SELECTED_NODES");
    module.start(graph, null);
    assertEquals(-1, side(LayoutKeys.SOURCE_PORT_KEY, ab));
    assertEquals(PortConstraint.WEST, side(LayoutKeys.TARGET_PORT_KEY, ab));
    assertEquals(PortConstraint.SOUTH, side(LayoutKeys.SOURCE_PORT_KEY, bc));
    assertEquals(-1, side(LayoutKeys.TARGET_PORT_KEY, bc));
    module.getConfig().set("REMOVE_ALL", "true");
    module.start(graph, null);
    assertNull(graph.getDataAccessor(LayoutKeys.SOURCE_PORT_KEY));
    assertNull(graph.getDataAccessor(LayoutKeys.TARGET_PORT_KEY));
  }
}
