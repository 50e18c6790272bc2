/*
 * Tests that the organic edge router moves an edge off a node it crosses. The test steps through
 * the router's options on one graph, reusing a single runner: minimal distance, routing only edges
 * that need it, bend use and selection only. assertClear checks each path segment against every
 * node other than the edge's ends.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.NodeLayout;
import app.table.ContextStore;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrganicEdgeRouterTest {
  /** Creates an edge between new nodes with the given top-left corners. */
  static EdgeCursor edge(ContextStore g, double x1, double y1, double x2, double y2) {
    final EdgeCursor e = g.createEdge(g.createNode(), g.createNode());
    g.getLayout(e.source()).setLocation(x1, y1);
    g.getLayout(e.target()).setLocation(x2, y2);
    return e;
  }

  /** Asserts that an edge keeps d from the nodes other than its ends. */
  static void assertClear(ContextStore g, EdgeCursor e, double d) {
    final List path = g.getPath(e);
    for (int i = 0; i + 1 < path.size(); i++) {
      for (EdgeCursor2 nc = g.nodes(); nc.valid(); nc.next()) {
        final NodeLayout n = g.getLayout(nc.node());
        // Each node is widened by d on all four sides, so a segment touching this box came closer
        // than d.
        final Rectangle2D r = new Rectangle2D.Double(n.getX() - d, n.getY() - d, n.getWidth() + 2 * d, n.getHeight() + 2 * d);
        assertFalse(nc.node() != e.source() && nc.node() != e.target()
            && r.intersectsLine(new Line2D.Double((Point2D) path.get(i), (Point2D) path.get(i + 1))));
      }
    }
  }

  @Test
  void routesAroundNodesByItsOptions() {
    final ContextStore g = new ContextStore();
    // The node created next sits at (100,0), on the straight line between this edge's ends.
    final EdgeCursor crossing = edge(g, 0, 0, 200, 0);
    g.getLayout(g.createNode()).setLocation(100, 0);
    final EdgeCursor free = edge(g, 0, 100, 200, 100);
    g.getLayout(free).addPoint(100, 150);
    final OrganicEdgeRouter module = new OrganicEdgeRouter();
    // The same runner and module are reused, so option changes carry over between runs.
    final Runnable run = new ModuleRunner(module, g, null);
    run.run();
    // only the crossing edge is routed, keeping the distance
    assertClear(g, crossing, 9);
    // The free edge crosses no node, so it keeps its bend while only necessary edges are routed.
    assertEquals(new Point2D.Double(100, 150), g.getLayout(free).getPoint(0));

    module.getConfig().set("MINIMAL_NODE_DISTANCE", 30);
    module.getConfig().set("ROUTE_ONLY_NECESSARY", false);
    run.run();
    assertClear(g, crossing, 29);
    // Once every edge is routed, the free edge's bend is replaced by a straight route.
    assertEquals(0, g.getLayout(free).pointCount());

    module.getConfig().set("USE_BENDS", false);
    run.run();
    assertEquals(0, g.getLayout(crossing).pointCount());

    module.getConfig().set("USE_BENDS", true);
    module.getConfig().set("SELECTION_ONLY", true);
    g.getLayout(free).addPoint(100, 150);
    g.setSelected(crossing, true);
    run.run();
    assertClear(g, crossing, 29);
    // Only the selected crossing edge is routed, so the free edge keeps its re-added bend.
    assertEquals(1, g.getLayout(free).pointCount());
  }
}
