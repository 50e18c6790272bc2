/*
 * Tests the option that sets port side constraints at edge ends. Sides come from the drawn ports
 * and bends, or are entered manually for selected nodes or selected edges, and REMOVE_ALL clears
 * them. Results are read back from the source and target port data accessors as side numbers.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.*;
import app.layoutbase.PortConstraint;
import app.table.Canvas;
import app.table.ContextStore;

import org.junit.jupiter.api.Test;

class PortConstraintsOptionTest {
  private final ContextStore g = new ContextStore();
  private final PortConstraintsOption module = new PortConstraintsOption();

  /**
   * Nodes are placed by centre, not by corner.
   */
  private EdgeList node(double x, double y) {
    final EdgeList n = g.createNode();
    g.getLayout(n).setCenter(x, y);
    return n;
  }

  /** The source and target sides, -1 for none. */
  private String sides(EdgeCursor e) {
    String r = "";
    for (Object key : new Object[] {LayoutKeys.SOURCE_PORT_KEY, LayoutKeys.TARGET_PORT_KEY}) {
      final PortConstraint c = (PortConstraint) g.getDataAccessor(key).get(e);
      // An end without a constraint reads as -1.
      r += " " + (c == null ? -1 : c.getSide());
    }
    return r;
  }

  @Test
  void sidesFromSketch() {
    final EdgeList c = node(100, 100);
    final EdgeCursor right = g.createEdge(c, node(200, 110));
    final EdgeCursor top = g.createEdge(c, node(300, 0));
    g.getLayout(top).addPoint(100, 0);
    // a port on the border keeps its side
    final EdgeCursor bottom = g.createEdge(c, node(100, -100));
    g.getLayout(bottom).setSourcePoint(5, 15);
    final EdgeCursor left = g.createEdge(c, node(0, 60));
    g.getLayout(left).setSourcePoint(-5, 0);
    final EdgeCursor loop = g.createEdge(c, c);
    new ModuleRunner(module, g, new Canvas(g)).run();
    // There are five source/target pairs, in the order right, top, bottom, left, loop.
    assertEquals(" 4 8 1 8 2 2 8 4 0 0",
        sides(right) + sides(top) + sides(bottom) + sides(left) + sides(loop));
  }

  @Test
  void manualAtSelectedNodesThenRemoveAll() {
    final EdgeList b = node(100, 0);
    final EdgeCursor ab = g.createEdge(node(0, 0), b);
    final EdgeCursor bc = g.createEdge(b, node(200, 0));
    g.setSelected(b, true);
    module.getConfig().set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
    module.getConfig().set("SIDE_AT_TARGET", "WEST");
    module.getConfig().set("SPHERE_OF_ACTION", "SELECTED_NODES");
    module.start(g, null);
    // Only the ends at the selected node b get a constraint: ab's target and bc's source.
    assertEquals(" -1 8 1 -1", sides(ab) + sides(bc));
    g.setSelected(b, false);
    g.setSelected(ab, true);
    module.getConfig().set("SPHERE_OF_ACTION", "SELECTED_EDGES");
    module.start(g, null);
    // With selected edges as the scope, both ends of ab are set, and bc keeps its earlier values.
    assertEquals(" 1 8 1 -1", sides(ab) + sides(bc));
    module.getConfig().set("REMOVE_ALL", "true");
    module.start(g, null);
    // REMOVE_ALL drops both data accessors instead of only clearing their values.
    assertNull(g.getDataAccessor(LayoutKeys.SOURCE_PORT_KEY));
    assertNull(g.getDataAccessor(LayoutKeys.TARGET_PORT_KEY));
  }
}
