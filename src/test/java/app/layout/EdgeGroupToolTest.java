package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.table.Canvas;
import app.table.ContextStore;

import org.junit.jupiter.api.Test;

class EdgeGroupToolTest {
  private final ContextStore graph = new ContextStore();
  private final EdgeGroupTool module = new EdgeGroupTool();

  private Object source(EdgeCursor e) {
    return graph.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY).get(e);
  }

  private Object target(EdgeCursor e) {
    return graph.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY).get(e);
  }

  @Test
  void groupsFromSketch() {
    final EdgeList n = graph.createNode();
    final EdgeList t = graph.createNode();
    final EdgeCursor[] shared = new EdgeCursor[3];
    for (int i = 0; i < 3; i++) {
      shared[i] = graph.createEdge(n, t);
      graph.getLayout(shared[i]).setSourcePoint(15, 0);
      graph.getLayout(shared[i]).setTargetPoint(0, -15 + i);
    }
    final EdgeCursor other = graph.createEdge(n, t);
    graph.getLayout(other).setSourcePoint(0, 15);
    final EdgeCursor centre = graph.createEdge(n, graph.createNode());
    new ModuleRunner(module, graph, new Canvas(graph)).run();
    assertNotNull(source(shared[0]));
    assertSame(source(shared[0]), source(shared[1]));
    assertSame(source(shared[0]), source(shared[2]));
    assertNull(source(other));
    assertNull(source(centre));
    assertNull(target(shared[0]));
  }

  @Test
  void automaticManualAndRemoveAll() {
    final EdgeList h = graph.createNode();
    final EdgeList s = graph.createNode();
    final EdgeCursor hs = graph.createEdge(h, s);
    final EdgeCursor[] ins = new EdgeCursor[3];
    final EdgeCursor[] outs = new EdgeCursor[3];
    for (int i = 0; i < 3; i++) {
      final EdgeList m = graph.createNode();
      outs[i] = graph.createEdge(h, m);
      ins[i] = graph.createEdge(m, s);
    }
    module.getConfig().set("CONFIGURATION_METHOD", "ENTER_MANUALLY");
    module.getConfig().set("GROUP_AT_SOURCE", "g");
    module.start(graph, null);
    assertEquals("g", source(ins[0]));
    assertNull(target(ins[0]));
    module.getConfig().set("CONFIGURATION_METHOD", "AUTOMATIC");
    module.start(graph, null);
    // h and s both have four edges: the tie goes to h's out-edges
    assertEquals("" + h.index(), source(hs));
    assertNull(target(hs));
    for (int i = 0; i < 3; i++) {
      assertEquals("" + h.index(), source(outs[i]));
      assertNull(target(outs[i]));
      assertEquals("" + s.index(), target(ins[i]));
      assertNull(source(ins[i]));
    }
    module.getConfig().set("REMOVE_ALL", "true");
    module.start(graph, null);
    assertNull(graph.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY));
    assertNull(graph.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY));
  }
}
