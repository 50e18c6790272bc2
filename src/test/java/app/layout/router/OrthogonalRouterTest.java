/*
 * Builds small LayoutGraphs by hand, runs OrthogonalRouter over them and checks the bend lists
 * read back through getPath. The checks cover source groups, an overlapping target, port sides,
 * node and edge distances, first and last segment lengths, and grid lines. Settings reach the
 * router in three ways: through getRoutingSettings, through setGrid, or as data accessors
 * registered on the graph before doLayout. JUnit creates a new instance for each test, so each
 * test starts from an empty graph field.
 */
package app.layout.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.engine.routing.polyline.GridSpec;
import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeLayout;
import app.layout.LayoutKeys;
import app.layoutbase.PortConstraint;
import app.util.Factories;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrthogonalRouterTest {
  private final LayoutGraph graph = new LayoutGraph();

  /**
   * Takes the upper-left corner: a node at (0, 0) of size 30 has its centre at y 15, as the port
   * test relies on.
   */
  private EdgeList node(double x, double y, double size) {
    final EdgeList n = graph.createNode();
    graph.getLayout(n).setLocation(x, y);
    graph.getLayout(n).setSize(size, size);
    return n;
  }

  @Test
  void edgesOfOneSourceGroupShareTheirFirstSegment() {
    final EdgeList s = node(0, 0, 30);
    final EdgeCursor e1 = graph.createEdge(s, node(200, -80, 30));
    final EdgeCursor e2 = graph.createEdge(s, node(200, 80, 30));
    // The ungrouped run must give the two edges different first segments.
    node(0, -60, 30);
    new OrthogonalRouter().doLayout(graph);
    assertNotEquals(graph.getPath(e1).subList(0, 2), graph.getPath(e2).subList(0, 2));

    final DataMap groups = Factories.forMap();
    groups.set(e1, "g");
    // A distinct String with equal text, so the group ids must match by equals, not by identity.
    groups.set(e2, new String("g"));
    graph.addDataAccessor(LayoutKeys.SOURCE_GROUP_KEY, groups);
    final DataMap descriptors = Factories.forMap();
    // The empty descriptor map must stay registered after the run, as checked below.
    graph.addDataAccessor(RouterKeys.EDGE_DESCRIPTOR_KEY, descriptors);
    new OrthogonalRouter().doLayout(graph);
    assertEquals(graph.getPath(e1).subList(0, 2), graph.getPath(e2).subList(0, 2));
    assertSame(descriptors, graph.getDataAccessor(RouterKeys.EDGE_DESCRIPTOR_KEY));
    assertEquals(s, e1.source());
  }

  @Test
  void leavesTheVicinityOfAnOverlappingTarget() {
    // The boxes overlap: the source spans 0..60 in x and the target spans 40..100 in x and 20..80
    // in y.
    final EdgeCursor e = graph.createEdge(node(0, 0, 60), node(40, 20, 60));
    new OrthogonalRouter().doLayout(graph);
    boolean left = false;
    for (Object o : graph.getPath(e)) {
      final Point2D p = (Point2D) o;
      // outside the target's halo (its box grown by 10)
      left |= p.getX() < 30 || p.getX() > 110 || p.getY() < 10 || p.getY() > 90;
    }
    // At least one bend must lie outside the halo; a path kept wholly inside it fails.
    assertTrue(left);
  }

  @Test
  void leavesThroughTheSideOfItsPortConstraint() {
    final EdgeCursor e = graph.createEdge(node(0, 0, 30), node(200, 0, 30));
    final DataMap ports = Factories.forMap();
    // The source spans y 0..30, so its north side is y 0, which the assertion expects for the
    // source point.
    ports.set(e, PortConstraint.create(PortConstraint.NORTH, false));
    graph.addDataAccessor(LayoutKeys.SOURCE_PORT_KEY, ports);
    new OrthogonalRouter().doLayout(graph);
    // without the constraint the edge runs straight east at y 15
    assertEquals(0, graph.getSourcePoint(e).getY());
  }

  @Test
  void spreadLanesKeepTheNodeAndEdgeDistances() {
    final EdgeList s = node(5, 55, 30);
    // Three targets sit in a row at y -15 above and to the right of the source, while n[3] has no
    // edge and stands as an obstacle.
    final EdgeList[] n = {node(225, -15, 30), node(285, -15, 30), node(345, -15, 30), node(135, 80, 30)};
    final EdgeCursor[] e = {graph.createEdge(s, n[0]), graph.createEdge(s, n[1]), graph.createEdge(s, n[2])};
    final OrthogonalRouter router = new OrthogonalRouter();
    // The 12 is set here, while the node distance of 10 checked below is never set.
    router.getRoutingSettings().setMinimalEdgeToEdgeDistance(12);
    router.doLayout(graph);
    for (int i = 0; i < e.length; i++) {
      final List p = graph.getPath(e[i]);
      for (int k = 0; k + 1 < p.size(); k++) {
        final Line2D seg = new Line2D.Double((Point2D) p.get(k), (Point2D) p.get(k + 1));
        // 10 from the nodes that are not its ends
        for (int j = 0; j < n.length; j++) {
          final NodeLayout l = graph.getLayout(n[j]);
          // The box is grown by 9.99 rather than 10, so a segment exactly 10 away does not count
          // as touching. j != i skips only the edge's own target; n[3] is checked for every edge,
          // and s is not in n.
          assertFalse(j != i && seg.intersects(l.getX() - 9.99, l.getY() - 9.99, l.getWidth() + 19.98,
              l.getHeight() + 19.98));
        }
        // 12 from the parallel segments of the other edges beside it
        for (int j = 0; j < e.length; j++) {
          final List q = graph.getPath(e[j]);
          for (int m = 0; j != i && m + 1 < q.size(); m++) {
            final Line2D o = new Line2D.Double((Point2D) q.get(m), (Point2D) q.get(m + 1));
            // Only pairs of horizontal segments are checked: they fail when they are less than 12
            // apart in y (with 0.01 slack) and their x ranges overlap.
            assertFalse(seg.getY1() == seg.getY2() && o.getY1() == o.getY2() && Math.abs(seg.getY1() - o.getY1()) < 11.99
                && Math.max(seg.getX1(), seg.getX2()) > Math.min(o.getX1(), o.getX2())
                && Math.max(o.getX1(), o.getX2()) > Math.min(seg.getX1(), seg.getX2()));
          }
        }
      }
    }
  }

  @Test
  void firstAndLastSegmentsKeepTheirOwnMinimalLength() {
    // The node at (0, 50) lies between the source and both targets above it, so both edges must
    // detour around it.
    final EdgeList s = node(0, 100, 30);
    node(0, 50, 30);
    final EdgeCursor[] e = {graph.createEdge(s, node(0, -50, 30)), graph.createEdge(s, node(0, -150, 30))};
    // Pass 0 demands 40 for the first segment and 5 for the last; pass 1 swaps them.
    for (int end = 0; end < 2; end++) {
      final OrthogonalRouter router = new OrthogonalRouter();
      router.getRoutingSettings().setMinimalFirstSegmentLength(end == 0 ? 40 : 5);
      router.getRoutingSettings().setMinimalLastSegmentLength(end == 0 ? 5 : 40);
      router.doLayout(graph);
      double other = Double.MAX_VALUE;
      for (EdgeCursor edge : e) {
        final List p = graph.getPath(edge);
        final double first = ((Point2D) p.get(0)).distance((Point2D) p.get(1));
        final double last = ((Point2D) p.get(p.size() - 2)).distance((Point2D) p.get(p.size() - 1));
        assertTrue((end == 0 ? first : last) > 40 - 1e-6);
        other = Math.min(other, end == 0 ? last : first);
      }
      // the end with the minimum of 5 may be shorter
      assertTrue(end == 0 || other < 40);
    }
  }

  @Test
  void lanesThatShareALineOnAGridSpreadOnGridLines() {
    // The two edges would cross diagonally, with centres (45, 260) to (345, 100) and (45, 100) to
    // (345, 260). The node at (185, 165) has its centre (200, 180) near their crossing point (195,
    // 180).
    final EdgeCursor[] e = {graph.createEdge(node(30, 245, 30), node(330, 85, 30)),
        graph.createEdge(node(30, 85, 30), node(330, 245, 30))};
    node(185, 165, 30);
    for (double spacing : new double[] {10, 20, 25}) {
      final OrthogonalRouter router = new OrthogonalRouter();
      router.setGrid(new GridSpec(0, 0, spacing));
      router.doLayout(graph);
      for (int i = 0; i < 2; i++) {
        final List p = graph.getPath(e[i]);
        final List q = graph.getPath(e[1 - i]);
        for (int k = 0; k + 1 < p.size(); k++) {
          final Point2D p1 = (Point2D) p.get(k);
          final Point2D p2 = (Point2D) p.get(k + 1);
          final boolean v = p1.getX() == p2.getX();
          // The inner segments lie on grid lines.
          assertTrue(k == 0 || k + 2 == p.size() || Math.abs(Math.IEEEremainder(v ? p1.getX() : p1.getY(), spacing)) < 1e-6);
          for (int m = 0; m + 1 < q.size(); m++) {
            final Point2D q1 = (Point2D) q.get(m);
            final Point2D q2 = (Point2D) q.get(m + 1);
            // Holds the along-line extents of both segments. They overlap when the smaller maximum
            // exceeds the larger minimum by more than 1e-6, so touching at a single point passes.
            final double[] at = {v ? p1.getY() : p1.getX(), v ? p2.getY() : p2.getX(), v ? q1.getY() : q1.getX(),
                v ? q2.getY() : q2.getX()};
            // No stretch of a line is shared with the other edge.
            assertFalse(v == (q1.getX() == q2.getX()) && (v ? p1.getX() == q1.getX() : p1.getY() == q1.getY())
                && Math.min(Math.max(at[0], at[1]), Math.max(at[2], at[3])) > Math.max(Math.min(at[0], at[1]),
                Math.min(at[2], at[3])) + 1e-6);
          }
        }
      }
    }
  }
}
