/*
 * Tests ChannelEdgeRouter: orthogonal routes, scope limited to selected edges, grid routing,
 * spreading of parallel edges across channels, avoidance of nodes, and inner segments kept on free
 * grid tracks. assertOrthogonal requires bends, axis-parallel segments and bends on the grid, and
 * uses OrganicEdgeRouterTest.assertClear for the check that no node is crossed. Each test builds
 * its graph, sets the path finder and other config keys, and runs the module through ModuleRunner.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.table.ContextStore;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChannelEdgeRouterTest {
  /** Asserts axis-parallel segments, bends on the grid, no other node crossed. */
  private static void assertOrthogonal(ContextStore g, EdgeCursor e, double grid) {
    final List path = g.getPath(e);
    assertTrue(path.size() > 2);
    for (int i = 0; i + 1 < path.size(); i++) {
      final Point2D p = (Point2D) path.get(i);
      final Point2D q = (Point2D) path.get(i + 1);
      assertTrue(p.getX() == q.getX() || p.getY() == q.getY());
      // i == 0 skips the source end point, which sits at the node rather than on the grid; p never
      // reaches the last point, so the target end is not checked either.
      assertTrue(i == 0 || p.getX() % grid == 0 && p.getY() % grid == 0);
    }
    OrganicEdgeRouterTest.assertClear(g, e, 0);
  }

  @Test
  void routesOrthogonallyInScopeAndSpreadsChannels() {
    final ContextStore g = new ContextStore();
    // e1 and e2 run in parallel between the same two nodes, with a third node at (100, 0) in their
    // way; the unselected edge other has one bend at (100, 150).
    final EdgeCursor e1 = OrganicEdgeRouterTest.edge(g, 0, 0, 200, 0);
    final EdgeCursor e2 = g.createEdge(e1.source(), e1.target());
    g.getLayout(g.createNode()).setLocation(100, 0);
    final EdgeCursor other = OrganicEdgeRouterTest.edge(g, 0, 100, 200, 100);
    g.getLayout(other).addPoint(100, 150);
    g.setSelected(e1, true);
    g.setSelected(e2, true);
    final ChannelEdgeRouter module = new ChannelEdgeRouter();
    module.getConfig().set("SCOPE", "SCOPE_SELECTED_EDGES");
    module.getConfig().set("ACTIVATE_GRID_ROUTING", false);
    // One runner is reused after the config changes, so each run uses the current settings.
    final Runnable run = new ModuleRunner(module, g, null);
    run.run();
    // Without grid routing the bends are still checked against multiples of 5.
    assertOrthogonal(g, e1, 5);
    assertOrthogonal(g, e2, 5);
    // parallel edges share channels, spread 10 apart; the edge outside the scope stays
    assertEquals(10, Math.abs(g.getLayout(e1).getPoint(0).getY() - g.getLayout(e2).getPoint(0).getY()), 1e-9);
    assertEquals(10, Math.abs(g.getLayout(e1).getPoint(0).getX() - g.getLayout(e2).getPoint(0).getX()), 1e-9);
    assertEquals(1, g.getLayout(other).pointCount());

    module.getConfig().set("PATHFINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER");
    module.getConfig().set("SCOPE", "SCOPE_ALL_EDGES");
    module.getConfig().set("ACTIVATE_GRID_ROUTING", true);
    run.run();
    // Once the scope covers all edges, other is rerouted and loses its bend, and with grid routing
    // on the bends are checked against a grid of 20.
    assertEquals(0, g.getLayout(other).pointCount());
    assertOrthogonal(g, e1, 20);
    assertOrthogonal(g, e2, 20);
  }

  @Test
  void routesNoSegmentThroughAnotherNode() {
    // Four crossed pairs of nodes, left and right, must share a 40 px gap between two wall nodes.
    final ContextStore g = new ContextStore();
    for (int i = 0; i < 2; i++) {
      final NodeLayout wall = g.getLayout(g.createNode());
      wall.setSize(40, 140);
      // The walls span y = -55 to 85 and y = 125 to 265 at x = 200 to 240.
      wall.setLocation(200, -55 + 180 * i);
    }
    for (int i = 0; i < 4; i++) {
      OrganicEdgeRouterTest.edge(g, 0, 60 * i, 400, 180 - 60 * i);
    }
    final ChannelEdgeRouter module = new ChannelEdgeRouter();
    final Runnable run = new ModuleRunner(module, g, null);
    for (String finder : new String[] {"ORTHOGONAL_PATTERN_PATH_FINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER"}) {
      module.getConfig().set("PATHFINDER", finder);
      run.run();
      for (NodeCursor ec = g.edges(); ec.valid(); ec.next()) {
        OrganicEdgeRouterTest.assertClear(g, ec.current(), 0);
      }
    }
  }

  @Test
  void putsNoTwoEdgesOnOneLine() {
    // Centre and size of nodes where each straight edge would cross a third node.
    final double[][] nodes = {{50, 100, 40, 30}, {350, 100, 40, 30}, {200, 100, 60, 60}, {200, 280, 40, 30},
        {50, 260, 40, 30}, {350, 260, 40, 30}, {200, -60, 40, 30}, {200, 180, 30, 30}};
    final ContextStore g = new ContextStore();
    final EdgeList[] n = new EdgeList[nodes.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.getLayout(n[i]).setSize(nodes[i][2], nodes[i][3]);
      g.getLayout(n[i]).setCenter(nodes[i][0], nodes[i][1]);
    }
    final EdgeCursor[] e = {g.createEdge(n[0], n[1]), g.createEdge(n[3], n[6]), g.createEdge(n[4], n[1]),
        g.createEdge(n[0], n[5]), g.createEdge(n[4], n[5])};
    final ChannelEdgeRouter module = new ChannelEdgeRouter();
    for (String finder : new String[] {"ORTHOGONAL_PATTERN_PATH_FINDER", "ORTHOGONAL_SHORTESTPATH_PATH_FINDER"}) {
      module.getConfig().set("PATHFINDER", finder);
      new ModuleRunner(module, g, null).run();
      for (int a = 0; a < e.length; a++) {
        final List path = g.getPath(e[a]);
        // Starting at 1 and stopping before the last segment skips the two segments that touch the
        // end nodes.
        for (int i = 1; i + 2 < path.size(); i++) {
          // Each inner segment finds a free track on the grid.
          final Point2D s = (Point2D) path.get(i);
          // A vertical segment's track is its x and a horizontal one's is its y; IEEEremainder
          // near 0 accepts values just below or above a multiple of 20.
          final double c = s.getX() == ((Point2D) path.get(i + 1)).getX() ? s.getX() : s.getY();
          assertEquals(0, Math.IEEEremainder(c, 20), 1e-9, finder);
        }
        for (int b = 0; b < a; b++) {
          // Both paths are read again for each pair, and every segment of one is tested against
          // every segment of the other.
          final List p = g.getPath(e[a]);
          final List q = g.getPath(e[b]);
          for (int i = 0; i + 1 < p.size(); i++) {
            for (int j = 0; j + 1 < q.size(); j++) {
              // Axis-parallel segments share a stretch where their bounds meet in a line longer than 1.
              final Rectangle2D r = new Line2D.Double((Point2D) p.get(i), (Point2D) p.get(i + 1)).getBounds2D()
                  .createIntersection(new Line2D.Double((Point2D) q.get(j), (Point2D) q.get(j + 1)).getBounds2D());
              // createIntersection gives a negative width or height when the boxes miss; a
              // crossing gives a box of zero size, while a shared stretch gives a box longer than
              // 1 and fails.
              assertTrue(Math.min(r.getWidth(), r.getHeight()) < 0 || Math.max(r.getWidth(), r.getHeight()) <= 1, finder);
            }
          }
        }
      }
    }
  }
}
