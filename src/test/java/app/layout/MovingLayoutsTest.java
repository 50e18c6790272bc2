/*
 * Tests the layouts that move nodes and bends: random, shuffle, grip, transform and parallel
 * edges. Helpers build sized nodes, run a module through ModuleRunner after setting key/value
 * options, and render results as rounded "x,y|" strings for compact comparison.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.core.LayoutOptions;
import app.engine.randomlayout.RandomLayoutAlgorithm;
import app.graph.EdgeCursor;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.NodeLayout;
import app.table.Canvas;
import app.table.ContextStore;
import java.awt.geom.Point2D;
import org.junit.jupiter.api.Test;

class MovingLayoutsTest {
  private final ContextStore g = new ContextStore();

  /**
   * Size is set before location; the location is the top-left corner.
   */
  private EdgeList n(double x, double y, double w, double h) {
    EdgeList n = g.createNode();
    b(n).setSize(w, h);
    b(n).setLocation(x, y);
    return n;
  }

  private NodeLayout b(EdgeList n) {
    return g.getLayout(n);
  }

  private EdgeLayout l(EdgeCursor e) {
    return g.getLayout(e);
  }

  /**
   * kv alternates option names and values; an odd length makes kv[i + 1] run past the array.
   */
  private void run(Module m, Canvas view, Object... kv) {
    for (int i = 0; i < kv.length; i += 2) {
      m.getConfig().set((String) kv[i], kv[i + 1]);
    }
    new ModuleRunner(m, g, view).run();
  }

  /**
   * An edge adds its bends, a node adds its top-left corner and a point adds itself; anything else
   * adds nothing. For example, a node at (0,0) and the point (73.4,10) give "0,0|73,10|".
   */
  private String s(Object... items) {
    String s = "";
    for (Object o : items) {
      for (int i = 0; o instanceof EdgeCursor && i < l((EdgeCursor) o).pointCount(); i++) {
        s += s(l((EdgeCursor) o).getPoint(i));
      }
      Point2D p = o instanceof EdgeList ? new Point2D.Double(b((EdgeList) o).getX(), b((EdgeList) o).getY()) : null;
      p = o instanceof Point2D ? (Point2D) o : p;
      s += p == null ? "" : Math.round(p.getX()) + "," + Math.round(p.getY()) + "|";
    }
    return s;
  }

  private double dist(EdgeList u, EdgeList v) {
    return Math.hypot(b(u).getX() - b(v).getX(), b(u).getY() - b(v).getY());
  }

  @Test
  void randomStaysInTheView() throws Exception {
    EdgeList a = n(900, 900, 30, 30);
    EdgeList big = n(50, 50, 300, 300);
    EdgeCursor e = g.createEdge(a, a);
    l(e).addPoint(700, 700);
    l(e).setSourcePoint(5, 5);
    Canvas view = new Canvas(g);
    view.setSize(200, 100);
    // With the view at 200 by 100 and a at 30 by 30, a must land at x ≤ 170 and y ≤ 70. The large
    // node is expected at 0,0.
    run(new RandomLayouter(), view);
    String first = s(a, big);
    assertTrue(first.endsWith("|0,0|") && b(a).getX() <= 170 && b(a).getY() <= 70, first);
    // Equal strings mean the source port sits at a's centre and the loop has lost its bend.
    assertEquals(s(new Point2D.Double(b(a).getCenterX(), b(a).getCenterY())), s(g.getSourcePoint(e), e));
    Thread.sleep(5);
    run(new RandomLayouter(), view);
    // The second run is expected to give different positions.
    assertNotEquals(first, s(a, big));
    // With a fixed seed, two runs must give identical positions.
    RandomLayoutAlgorithm algo = new RandomLayoutAlgorithm();
    algo.setSeed(7);
    algo.doLayout(g);
    first = s(a, big);
    algo.doLayout(g);
    assertEquals(first, s(a, big));
  }

  @Test
  void shuffleSeparatesByCriterion() {
    EdgeList a = n(0, 0, 100, 20);
    EdgeList c = n(30, 10, 100, 20);
    EdgeCursor e = g.createEdge(a, n(400, 400, 30, 30));
    l(e).addPoint(50, 415);
    ShuffleLayout shuffle = new ShuffleLayout();
    // a spans x 0..100 and c spans x 30..130, so a 15 gap needs 85 more. Each node moves 42.5:
    // -42.5 rounds to -42 and 72.5 to 73. With MOVE_BENDS off, the target and the bend stay put.
    run(shuffle, null, "MINIMAL_NODE_DISTANCE", 15, "HORIZONTAL_OVERLAP_CRITERIUM", "NODE_CENTER", "MOVE_BENDS", false);
    assertEquals("-42,0|73,10|400,400|50,415|", s(a, c, e.target(), e));
    b(a).setLocation(0, 0);
    b(c).setLocation(30, 10);
    // With shortest move the split is vertical: a's bottom is at 20 and c's top at 10, so each
    // moves 12.5, giving y -12 and 23. Because bends move, the edge gains new bends.
    run(shuffle, null, "HORIZONTAL_OVERLAP_CRITERIUM", "SHORTEST_MOVE", "MOVE_BENDS", true);
    assertEquals("0,-12|30,23|50,403|233,403|233,415|", s(a, c, e));
  }

  @Test
  void movedBendsKeepAxisParallelSegments() {
    EdgeList a = n(0, 0, 20, 20);
    n(15, 0, 20, 20);
    EdgeCursor e = g.createEdge(a, n(190, 90, 20, 20));
    l(e).addPoint(10, 100);
    // The two nodes overlap by 5, so each moves 2.5 and a's centre goes to x 7.5. The bend follows
    // to x 7.5, keeping the first segment vertical.
    run(new ShuffleLayout(), null, "MINIMAL_NODE_DISTANCE", 0, "HORIZONTAL_OVERLAP_CRITERIUM", "NODE_CENTER", "MOVE_BENDS", true);
    assertEquals("[Point2D.Double[7.5, 10.0], Point2D.Double[7.5, 100.0], Point2D.Double[200.0, 100.0]]",
        g.getPath(e).toString());
  }

  @Test
  void gripRepeatsAndArrangesComponents() {
    EdgeList a = n(0, 0, 30, 30);
    EdgeList c = n(0, 0, 30, 30);
    EdgeList d = n(0, 0, 100, 100);
    EdgeList f = n(500, 0, 100, 100);
    g.createEdge(a, c);
    g.createEdge(d, f);
    GripLayoutSettings grip = new GripLayoutSettings();
    // The second run, after a has been moved, must reproduce the first result in deterministic
    // mode.
    run(grip, null, "DETERMINISTIC_MODE", true, "PREFERRED_EDGE_LENGTH", 50);
    String first = s(a, c, d, f);
    b(a).setLocation(300, 0);
    run(grip, null);
    assertEquals(first, s(a, c, d, f));
    assertEquals(50, dist(d, f), 5);
    // The components are expected side by side: the second starts 50 right of the first's
    // rightmost top-left x, with their tops aligned.
    assertEquals(Math.max(b(a).getX(), b(c).getX()) + 50, Math.min(b(d).getX(), b(f).getX()), 1e-9);
    assertEquals(Math.min(b(a).getY(), b(c).getY()), Math.min(b(d).getY(), b(f).getY()), 1e-9);
    run(grip, null, "USE_NODE_SIZES", true);
    assertTrue(dist(d, f) > 145);
  }

  @Test
  void transformOperations() {
    String[] expected = {"65,100|100,110|", "135,50|100,40|", "125,40|135,75|", "30,25|100,5|", "75,45|110,35|",
        "75,45|100,40|"};
    for (int op = 0; op < 6; op++) {
      g.clear();
      EdgeList a = n(35, 35, 30, 30);
      EdgeCursor e = g.createEdge(a, n(135, 35, 30, 30));
      g.setSelected(n(85, 85, 30, 30), true);
      g.setSelected(a, true);
      l(e).addPoint(100, 40);
      l(e).setSourcePoint(15, 0);
      // Math.min keeps op 5 on operation 4, while ACT_ON_SELECTION_ONLY is on only for op 5.
      run(new GraphTransformSettings(), null, "OPERATION", Math.min(op, 4), "ROTATION_ANGLE", 90, "SCALE_FACTOR", 2,
          "SCALE_NODE_SIZE", true, "TRANSLATE_X", 10, "TRANSLATE_Y", -5, "ACT_ON_SELECTION_ONLY", op == 5);
      assertEquals(expected[op], s(g.getSourcePoint(e), e));
    }
    Canvas tall = new Canvas(g);
    tall.setSize(100, 500);
    // On a 100 by 500 canvas, best-fit rotation is expected to leave the drawing taller than wide.
    run(new GraphTransformSettings(), tall, "OPERATION", "ROTATE", "APPLY_BEST_FIT_ROTATION", true);
    assertTrue(g.getBoundingBox().getHeight() > g.getBoundingBox().getWidth());
  }

  @Test
  void parallelEdgesApartInScope() {
    EdgeList a = n(0, 0, 30, 30);
    EdgeList c = n(200, 0, 30, 30);
    EdgeCursor[] e = {g.createEdge(a, c), g.createEdge(a, c), g.createEdge(c, a)};
    String[] expected = {"15|23|8|", "35,27|195,27|195,3|35,3|15|15|15|", "15|15|27|", "27|15|3|", "15|27|15|"};
    for (int i = 0; i < 5; i++) {
      g.setSelected(e[0], i < 2);
      g.setSelected(e[1], true);
      g.setSelected(e[2], i == 2);
      for (EdgeCursor x : e) {
        // Ports and bends are reset on each pass, so results never build on the previous option
        // set.
        l(x).setSourcePoint(0, 0);
        l(x).setTargetPoint(0, 0);
        l(x).clearPoints();
      }
      run(new ParallelEdges(), null, "USE_ADAPTIVE_LINE_DISTANCE", i == 0, "LINE_DISTANCE", 12, "JOINS_ENDS", i == 1,
          "SCOPE", i == 2 ? "SELECTED_EDGES" : "ALL_EDGES", "USE_SELECTED_EDGES_AS_MASTER", i == 3,
          "CONSIDER_EDGE_DIRECTION", i == 4);
      // The string holds the bends of e[1] and e[2], then each edge's rounded source y.
      String s = s(e[1], e[2]);
      for (EdgeCursor x : e) {
        s += Math.round(g.getSourcePoint(x).getY()) + "|";
      }
      assertEquals(expected[i], s);
    }
    // The run must leave no SCOPE_EDGES data accessor on the graph.
    assertNull(g.getDataAccessor(LayoutOptions.SCOPE_EDGES));
  }
}
