/*
 * Tests the polyline edge router through its configurator. The first test covers scope by selected
 * edges and by edges at selected nodes, orthogonal and polyline segments, grid snapping and
 * clearance from a blocking node. The second test checks that a route leaves another edge's label
 * only when labels are considered. Options are set as strings before each run.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeLabel;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class PolylineEdgeRouterConfiguratorTest {
  private final ContextStore graph = new ContextStore();

  private EdgeList node(double x, double y, double w, double h) {
    final EdgeList n = graph.createNode();
    graph.getLayout(n).setLocation(x, y);
    graph.getLayout(n).setSize(w, h);
    return n;
  }

  @Test
  void routesTheEdgesInScopeAroundNodes() {
    final EdgeList a = node(0, 0, 30, 30);
    final EdgeList d = node(200, 200, 30, 30);
    final EdgeCursor ab = graph.createEdge(a, node(300, 0, 30, 30));
    final EdgeCursor ad = graph.createEdge(a, d);
    // The obstacle spans x 150..190 and y -20..50, blocking the straight line from a (y 0..30) to
    // the node at x 300.
    node(150, -20, 40, 70);
    final PolylineEdgeRouterConfigurator module = new PolylineEdgeRouterConfigurator();
    module.getConfig().set("SCOPE", "SCOPE_SELECTED_EDGES");
    module.getConfig().set("ENABLE_POLYLINE_ROUTING", "false");
    module.getConfig().set("GRID_ENABLED", "true");
    graph.setSelected(ab, true);
    new ModuleRunner(module, graph, new Canvas(graph)).run();
    final List route = graph.getPath(ab);
    assertTrue(route.size() > 2);
    for (int k = 0; k + 1 < route.size(); k++) {
      final Point2D p = (Point2D) route.get(k);
      final Point2D q = (Point2D) route.get(k + 1);
      // Polyline routing is off, so each segment must be horizontal or vertical.
      assertTrue(p.getX() == q.getX() || p.getY() == q.getY());
      // clear of the middle node by the node-to-edge distance
      assertFalse(new Line2D.Double(p, q).intersects(new Rectangle2D.Double(141, -29, 58, 88)));
      // Only p is checked for k ≥ 1, so both end points are exempt from the 10-unit grid and every
      // inner bend must lie on it.
      assertEquals(0, k == 0 ? 0 : p.getX() % 10 + p.getY() % 10);
    }
    // ad is not selected, so it stays straight.
    assertEquals(0, graph.getLayout(ad).pointCount());

    module.getConfig().set("SCOPE", "SCOPE_EDGES_AT_SELECTED_NODES");
    module.getConfig().set("ENABLE_POLYLINE_ROUTING", "true");
    graph.setSelected(ab, false);
    graph.setSelected(d, true);
    new ModuleRunner(module, graph, new Canvas(graph)).run();
    // ab does not touch the selected node d, so its route from the first run is unchanged.
    assertEquals(route, graph.getPath(ab));
    final List other = graph.getPath(ad);
    boolean diagonal = false;
    for (int k = 0; k + 1 < other.size(); k++) {
      final Point2D p = (Point2D) other.get(k);
      final Point2D q = (Point2D) other.get(k + 1);
      diagonal |= p.getX() != q.getX() && p.getY() != q.getY();
    }
    // With polyline routing on, the edge at d must have at least one diagonal segment and more
    // than three points.
    assertTrue(diagonal && other.size() > 3);
  }

  @Test
  void considerEdgeLabelsMovesARouteOffALabel() {
    // The node centres are (15,115) and (315,115), so ab's midpoint is (165,115), which lies on
    // cd's vertical line at x 165.
    final EdgeCursor ab = graph.createEdge(node(0, 100, 30, 30), node(300, 100, 30, 30));
    final EdgeCursor cd = graph.createEdge(node(150, 0, 30, 30), node(150, 200, 30, 30));
    graph.getEdgeLabels(ab).add(new EdgeLabel("a long label"));
    final PolylineEdgeRouterConfigurator module = new PolylineEdgeRouterConfigurator();
    // The same module runs first without and then with label awareness.
    for (String consider : new String[] {"false", "true"}) {
      module.getConfig().set("CONSIDER_EDGE_LABELS", consider);
      new ModuleRunner(module, graph, new Canvas(graph)).run();
      // the label of the straight edge, centred on its middle as the canvas draws it
      final Rectangle2D label = Canvas.labelBox("a long label", 165, 115);
      final List route = graph.getPath(cd);
      boolean crossed = false;
      for (int k = 0; k + 1 < route.size(); k++) {
        crossed |= new Line2D.Double((Point2D) route.get(k), (Point2D) route.get(k + 1)).intersects(label);
      }
      assertEquals(2, graph.getPath(ab).size());
      // cd may cross the label only when labels are not considered; ab itself stays straight in
      // both runs.
      assertEquals(consider.equals("false"), crossed);
    }
  }
}
