/*
 * Tests BalloonLayoutConfigurator on an eight-node tree plus one extra edge between leaves 4 and
 * 5. It checks root policies and wedge angles, routing styles for non-tree edges, acting on
 * selection only, node and edge labeling, and that wide subtrees do not overlap. run() applies
 * setting pairs to the module's config and runs it through ModuleRunner without a canvas; the
 * static helpers read node centres, bounding boxes and the angle at a point.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeCursor;
import app.layouter.routing.PolylineRouter;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;
import app.util.Factories;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BalloonLayoutConfiguratorTest {
  private final ContextStore graph = new ContextStore();
  private final EdgeList[] n = build(graph);
  /**
   * Edge 4->5 joins two leaves of the tree, so it is the only edge that is not a tree edge.
   */
  private final EdgeCursor extra = graph.createEdge(n[4], n[5]);

  /** r=0 -> a=1 -> b=2 -> c=3 -> leaves 4..7. */
  static EdgeList[] build(ContextStore g) {
    final EdgeList[] n = new EdgeList[8];
    for (int i = 0; i < 8; i++) {
      n[i] = g.createNode();
      if (i > 0) {
        // Math.min(i - 1, 3) chains nodes 1 to 3 from their predecessor and hangs nodes 4 to 7
        // from node 3; for example, i = 5 gets parent 3.
        g.createEdge(n[Math.min(i - 1, 3)], n[i]);
      }
    }
    return n;
  }

  static void run(Module module, ContextStore g, Object... settings) {
    for (int i = 0; i < settings.length; i += 2) {
      module.getConfig().set((String) settings[i], settings[i + 1]);
    }
    new ModuleRunner(module, g, null).run();
  }

  static Point2D c(ContextStore g, EdgeList v) {
    return new Point2D.Double(g.getLayout(v).getCenterX(), g.getLayout(v).getCenterY());
  }

  /** The angle between the directions p->q and p->r. */
  static double angle(Point2D p, Point2D q, Point2D r) {
    final double a = Math.atan2(q.getY() - p.getY(), q.getX() - p.getX())
        - Math.atan2(r.getY() - p.getY(), r.getX() - p.getX());
    // atan2(sin, cos) wraps the difference into (-pi, pi], and its absolute value gives the
    // smaller angle: directions at 170 and -170 degrees differ by 340 degrees, which wraps to 20.
    return Math.abs(Math.atan2(Math.sin(a), Math.cos(a)));
  }

  private Point2D c(int i) {
    return c(graph, n[i]);
  }

  @Test
  void rootPoliciesAndWedges() {
    final int[] roots = {0, 2, 3};
    // roots[p] is the node expected as root under policy p: policy 2 picks node 3, 1 picks node 2
    // and 0 picks node 0. Each run lays out the graph anew.
    for (int p : new int[] {2, 1, 0}) {
      run(new BalloonLayoutConfigurator(), graph, "ROOT_NODE_POLICY", p, "PREFERRED_ROOT_WEDGE", "30",
          "PREFERRED_CHILD_WEDGE", "30");
      // narrow wedges: all nodes right of the root
      for (int i = 0; i < 8; i++) {
        assertTrue(i == roots[p] || c(i).getX() > c(roots[p]).getX() + 1);
      }
    }
    // the leaves lie within 15 degrees of the direction b->c
    for (int i = 4; i < 8; i++) {
      // The loop ends with policy 0, so these angles come from the layout rooted at node 0; 0.262
      // rad is about 15 degrees.
      assertTrue(angle(c(3), c(2), c(i)) > Math.PI - 0.262);
    }
  }

  @Test
  void nonTreeRoutingLeavesTreeEdgesAsLaidOut() {
    final DataSource own = Factories.forMap();
    // The accessor registered under the routing key must still be the same after every run, so the
    // module must restore what it replaces.
    graph.addDataAccessor(PolylineRouter.ROUTE_EDGE_KEY, own);
    List<Object> first = null;
    for (String style : new String[] {"ROUTE_ORGANIC", "ROUTE_ORTHOGONAL", "ROUTE_STRAIGHTLINE", "ROUTE_BUNDLED"}) {
      // A bend is added to the tree edge 2->3 before each style; the layout must drop it, so the
      // tree paths come out the same for every style.
      graph.getLayout(n[2].firstOutEdge()).addPoint(5, 5);
      run(new BalloonLayoutConfigurator(), graph, "ROUTING_STYLE_FOR_NON_TREE_EDGES", style);
      final List<Object> now = new ArrayList<>();
      for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
        now.addAll(ec.current() == extra ? List.of() : graph.getPath(ec.current()));
      }
      assertEquals(first == null ? now : first, now, style);
      // 14 points are seven tree edges with two end points each, so every tree edge is a straight
      // line without bends.
      assertEquals(14, now.size());
      first = now;
      assertSame(own, graph.getDataAccessor(PolylineRouter.ROUTE_EDGE_KEY));
    }
    // the bundled curve bulges toward the tree path
    assertTrue(new Line2D.Double(c(4), c(5)).ptLineDist(graph.getLayout(extra).getPoint(8)) > 10);
  }

  @Test
  void orthogonalOnSelectionLeavesOtherEdges() {
    // The first run lays out the tree; the bend is then added to edge 0->1, and the paths of edges
    // 0->1 and 1->2 are recorded before the run on the selection.
    run(new BalloonLayoutConfigurator(), graph);
    graph.getLayout(n[0].firstOutEdge()).addPoint(5, 5);
    for (int i = 3; i < 8; i++) {
      graph.setSelected(n[i], true);
    }
    final List<Object> before = new ArrayList<>();
    for (int i = 0; i < 2; i++) {
      before.add(graph.getPath(n[i].firstOutEdge()));
    }
    run(new BalloonLayoutConfigurator(), graph, "ROUTING_STYLE_FOR_NON_TREE_EDGES", "ROUTE_ORTHOGONAL",
        "ACT_ON_SELECTION_ONLY", true);
    // Edges 0->1 and 1->2 must keep their paths, the added bend included.
    for (int i = 0; i < 2; i++) {
      assertEquals(before.get(i), graph.getPath(n[i].firstOutEdge()));
    }
  }

  @Test
  void eachLabelingOptionPlacesItsOwnLabels() {
    // integrated edge labeling, on by default, puts the label of a tree edge beside that edge
    final EdgeLabel edgeLabel = new EdgeLabel("edge label");
    final EdgeCursor tree = n[0].firstOutEdge();
    graph.getEdgeLabels(tree).add(edgeLabel);
    run(new BalloonLayoutConfigurator(), graph);
    final Rectangle2D beside = Canvas.labelBox(edgeLabel, graph.getPath(tree));
    // The label box centre must lie at least half the box height from the edge line, with 1e-9 of
    // slack, so the label sits beside the edge rather than across it.
    assertTrue(new Line2D.Double(c(0), c(1)).ptLineDist(beside.getCenterX(), beside.getCenterY())
        > beside.getHeight() / 2 - 1e-9);
    // ray-like leaves place the node labels without integrated edge labeling too
    final NodeLabel label = new NodeLabel("leaf label");
    graph.getNodeLabels(n[6]).add(label);
    run(new BalloonLayoutConfigurator(), graph, "NODE_LABELING_STYLE", "NODE_LABELING_STYLE_RAYLIKE_LEAVES",
        "INTEGRATED_EDGE_LABELING", false);
    final Rectangle2D text = Canvas.labelBox(label, graph.getLayout(n[6]));
    final Point2D at = new Point2D.Double(text.getCenterX(), text.getCenterY());
    // An angle of exactly pi at leaf 6 between its parent 3 and the label centre puts the label on
    // the ray that continues from the parent through the leaf.
    assertEquals(Math.PI, angle(c(6), c(3), at), 1e-9);
    assertFalse(text.intersects(box(graph, n[6])));
  }

  @Test
  void bushySubtreesDoNotOverlap() {
    final ContextStore g = new ContextStore();
    final EdgeList[] v = new EdgeList[9];
    for (int i = 0; i < 9; i++) {
      // the root 0 with the hubs 1 and 5, each with three wide leaves
      v[i] = g.createNode();
      if (i > 0) {
        // i % 4 == 1 selects hubs 1 and 5, which are 30 x 30 and hang from root 0; the others are
        // 300 x 300 leaves, 2 to 4 under hub 1 and 6 to 8 under hub 5. For example, i = 6 gives 6
        // % 4 = 2 and, since i >= 5, parent 5.
        g.createEdge(v[i % 4 == 1 ? 0 : i < 5 ? 1 : 5], v[i]);
        g.getLayout(v[i]).setSize(i % 4 == 1 ? 30 : 300, i % 4 == 1 ? 30 : 300);
      }
    }
    // A 359 degree child wedge with compactness 0.9 packs the subtrees tightly, yet every pair of
    // node boxes must stay disjoint.
    run(new BalloonLayoutConfigurator(), g, "PREFERRED_CHILD_WEDGE", "359", "COMPACTNESS_FACTOR", "0.9");
    for (int i = 0; i < 9; i++) {
      for (int j = 0; j < i; j++) {
        assertFalse(box(g, v[i]).intersects(box(g, v[j])), i + " " + j);
      }
    }
  }

  static Rectangle2D box(ContextStore g, EdgeList v) {
    return new Rectangle2D.Double(g.getLayout(v).getX(), g.getLayout(v).getY(),
        g.getLayout(v).getWidth(), g.getLayout(v).getHeight());
  }
}
