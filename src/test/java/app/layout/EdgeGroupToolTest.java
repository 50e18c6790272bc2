package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.*;
import app.table.Canvas;
import app.table.ContextStore;

import org.junit.jupiter.api.Test;

class EdgeGroupToolTest {
  private final ContextStore g = new ContextStore();
  private final EdgeGroupTool module = new EdgeGroupTool();
  private final EdgeList h = g.createNode();
  private final EdgeList s = g.createNode();

  private String groups(EdgeCursor e) {
    return g.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY).get(e) + " "
        + g.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY).get(e);
  }

  @Test
  void groupsFromSketch() {
    final EdgeCursor[] e = new EdgeCursor[4];
    for (int i = 0; i < 4; i++) {
      e[i] = g.createEdge(h, s);
      g.getLayout(e[i]).setSourcePoint(i < 3 ? 15 : 0, i < 3 ? 0 : 15);
    }
    new ModuleRunner(module, g, new Canvas(g)).run();
    // the three ends at one port share one pair; a lone port gets none
    final Object pair = g.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY).get(e[0]);
    assertNotNull(pair);
    assertEquals(pair + " null", groups(e[2]));
    assertSame(pair, g.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY).get(e[1]));
    assertEquals("null null", groups(e[3]));
  }

  @Test
  void automaticGroupsAtBusiestNodes() {
    g.createEdge(h, s);
    for (int i = 0; i < 2; i++) {
      final EdgeList m = g.createNode();
      g.createEdge(h, m);
      g.createEdge(m, s);
    }
    module.getConfig().set("CONFIGURATION_METHOD", "AUTOMATIC");
    module.start(g, null);
    String all = "";
    for (NodeCursor c = g.edges(); c.valid(); c.next()) {
      all += groups(c.current()) + ",";
    }
    // h and s have three edges each: the tie goes to h, so h-s gets no target label
    assertEquals("0 null,0 null,null 1,0 null,null 1,", all);
    // with the selected-edges scope, the unselected edges keep their labels
    module.getConfig().set("SPHERE_OF_ACTION", "SELECTED_EDGES");
    final NodeCursor out = h.outEdges();
    out.next();
    g.setSelected(out.current(), true);
    module.start(g, null);
    all = "";
    for (NodeCursor c = g.edges(); c.valid(); c.next()) {
      all += groups(c.current()) + ",";
    }
    assertEquals("0 null,0 null,null 1,0 null,null 1,", all);
  }
}
