package app.layout.router;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.layout.LayoutKeys;
import app.layoutbase.PortConstraint;
import app.util.Factories;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

class OrthogonalRouterTest {
  private final LayoutGraph graph = new LayoutGraph();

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
    node(0, -60, 30);
    new OrthogonalRouter().doLayout(graph);
    assertNotEquals(graph.getPath(e1).subList(0, 2), graph.getPath(e2).subList(0, 2));

    final DataMap groups = Factories.forMap();
    groups.set(e1, "g");
    groups.set(e2, new String("g"));
    graph.addDataAccessor(LayoutKeys.SOURCE_GROUP_KEY, groups);
    new OrthogonalRouter().doLayout(graph);
    assertEquals(graph.getPath(e1).subList(0, 2), graph.getPath(e2).subList(0, 2));
    assertEquals(s, e1.source());
  }

  @Test
  void leavesTheVicinityOfAnOverlappingTarget() {
    final EdgeCursor e = graph.createEdge(node(0, 0, 60), node(40, 20, 60));
    new OrthogonalRouter().doLayout(graph);
    boolean left = false;
    for (Object o : graph.getPath(e)) {
      final Point2D p = (Point2D) o;
      // outside the target's halo (its box grown by 10)
      left |= p.getX() < 30 || p.getX() > 110 || p.getY() < 10 || p.getY() > 90;
    }
    assertTrue(left);
  }

  @Test
  void leavesThroughTheSideOfItsPortConstraint() {
    final EdgeCursor e = graph.createEdge(node(0, 0, 30), node(200, 0, 30));
    final DataMap ports = Factories.forMap();
    ports.set(e, PortConstraint.create(PortConstraint.NORTH, false));
    graph.addDataAccessor(LayoutKeys.SOURCE_PORT_KEY, ports);
    new OrthogonalRouter().doLayout(graph);
    // without the constraint the edge runs straight east at y 15
    assertEquals(0, graph.getSourcePoint(e).getY());
  }
}
