/*
 * Tests the port strategies, each of which lays out a small tree. A shared runner rebuilds the
 * tree and runs one strategy. It then checks that the temporary context keys are gone, that no two
 * nodes overlap, and that each edge has at most one bend with both ends on node borders. Each test
 * then asserts the relative positions that tell the strategies apart, and which trees the binary
 * strategies reject.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeLayout;
import app.layoutbase.context.LayoutContext;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class PortStrategyTest {
  private final LayoutGraph g = new LayoutGraph();
  /**
   * Room for nine nodes, so at most eight parent entries.
   */
  private final EdgeList[] n = new EdgeList[9];

  /** Builds root 0, children 1 and 2, grandchildren 3, 4 (of 1) and 5, 6 (of 2), plus extras. */
  private void tree(int... parents) {
    g.clear();
    for (int i = 0; i < parents.length + 1; i++) {
      n[i] = g.createNode();
    }
    for (int i = 0; i < parents.length; i++) {
      // parents[i] is the parent of node i + 1. Each edge starts with a bend at (500,500), so the
      // strategy has to rewrite every route.
      g.getLayout(g.createEdge(n[parents[i]], n[i + 1])).addPoint(500, 500);
    }
  }

  private double x(int i) {
    return g.getLayout(n[i]).getCenterX();
  }

  private double y(int i) {
    return g.getLayout(n[i]).getCenterY();
  }

  /** Runs a strategy on the tree; checks boxes, paths and the keys. */
  private void run(PortStrategy s, int... parents) {
    tree(parents.length == 0 ? new int[] {0, 0, 1, 1, 2, 2} : parents);
    s.runLayout(new LayoutContext(), g);
    assertNull(g.getDataAccessor(LayoutContext.SELECTION_KEY));
    assertNull(g.getDataAccessor(LayoutContext.CALLBACK_KEY));
    // The 30 used here matches the 15 half-size in border, so the check assumes 30 by 30 nodes.
    for (int i = 0; i < g.getNodeCount(); i++) {
      for (int j = 0; j < i; j++) {
        final NodeLayout a = g.getLayout(n[i]);
        final NodeLayout b = g.getLayout(n[j]);
        assertTrue(a.getX() + 30 <= b.getX() || b.getX() + 30 <= a.getX()
            || a.getY() + 30 <= b.getY() || b.getY() + 30 <= a.getY(), i + " overlaps " + j);
      }
    }
    for (int i = 1; i < g.getNodeCount(); i++) {
      // In a tree each non-root node has exactly one in-edge, which is the edge from its parent.
      final EdgeCursor e = n[i].inEdges().current();
      final List path = g.getPath(e);
      assertTrue(path.size() <= 3);
      border(e.source(), (Point2D) path.get(0));
      border(e.target(), (Point2D) path.get(path.size() - 1));
    }
  }

  private void border(EdgeList v, Point2D p) {
    final double dx = Math.abs(p.getX() - g.getLayout(v).getCenterX());
    final double dy = Math.abs(p.getY() - g.getLayout(v).getCenterY());
    // A port lies on the border when one offset from the centre is exactly 15 and the other is at
    // most 15.
    assertTrue(dx == 15 && dy <= 15 || dy == 15 && dx <= 15, "port " + p);
  }

  @Test
  void eachStrategyDrawsItsTree() {
    run(PortStrategy.plainStrategy);
    assertTrue(y(1) > y(0) && y(1) == y(2) && y(3) > y(1) && x(1) < x(2));
    assertEquals((x(1) + x(2)) / 2, x(0));
    assertEquals(0, g.getLayout(n[1].inEdges().current()).pointCount());
    run(PortStrategy.fixedStrategy);
    assertTrue(y(1) > y(0) && x(0) == x(1) && x(1) == x(3) && x(2) > x(4));
    run(PortStrategy.sketchStrategy);
    assertTrue(x(1) < x(0) && x(1) == x(2) && y(1) < y(2) && x(3) < x(1));
    assertEquals((y(1) + y(2)) / 2, y(0));
    run(PortStrategy.mixedStrategy);
    assertTrue(y(3) < y(1) && y(1) < y(0) && y(0) < y(2) && y(2) < y(5));
    assertTrue(x(0) == x(1) && x(1) == x(3) && x(0) == x(2) && x(2) == x(5));
    run(PortStrategy.edgeStrategy);
    assertTrue(y(1) == y(0) && y(2) == y(0) && x(1) < x(0) && x(0) < x(2));
    assertTrue(y(3) > y(1) && x(3) < x(1) && x(4) > x(1) && y(5) > y(2) && x(5) < x(2));
    run(PortStrategy.nodeStrategy);
    assertTrue(y(1) > y(0) && y(2) == y(1) && x(1) < x(0) && x(0) < x(2));
    assertTrue(x(3) < x(1) && y(3) == y(1) && y(4) > y(3) && x(5) > x(2) && y(5) == y(2));
    // Nodes 7 and 8 are added as children of 5; the edge to 8 is expected to keep one bend.
    run(PortStrategy.noneStrategy, 0, 0, 1, 1, 2, 2, 5, 5);
    assertTrue(y(3) < y(1) && y(1) < y(0) && y(0) < y(2) && y(2) < y(5) && x(1) < x(0));
    assertTrue(y(7) > y(5) && y(8) > y(7) && x(7) > x(5) && x(8) == x(7));
    assertEquals(1, g.getLayout(n[8].inEdges().current()).pointCount());
  }

  @Test
  void binaryStrategiesRejectOtherTrees() {
    for (PortStrategy s : new PortStrategy[] {PortStrategy.edgeStrategy, PortStrategy.nodeStrategy}) {
      tree(0, 0, 0);
      // A root with three children is rejected by both binary strategies. cleanup must then remove
      // the keys left behind by the failed run.
      assertThrows(IllegalStateException.class, () -> s.runLayout(new LayoutContext(), g));
      PortStrategy.cleanup(g);
      assertNull(g.getDataAccessor(LayoutContext.SELECTION_KEY));
      assertNull(g.getDataAccessor(LayoutContext.CALLBACK_KEY));
    }
    tree(0, 1, 1);
    // The edge 2→1 gives node 1 a second parent, which the plain strategy rejects with
    // IllegalArgumentException.
    g.createEdge(n[2], n[1]);
    assertThrows(IllegalArgumentException.class, () -> PortStrategy.plainStrategy.runLayout(new LayoutContext(), g));
  }
}
