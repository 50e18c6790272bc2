/*
 * Tests hiding, unhiding and reversing edges and the registration and disposal of data maps on a
 * graph of three nodes and the edges ab, ac and bc. JUnit builds a new instance for each test, so
 * every test starts from this fixture with the edges indexed 0, 1 and 2 in creation order.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GraphTest {
  private final Graph graph = new Graph();
  private final EdgeList a = graph.createNode();
  private final EdgeList b = graph.createNode();
  private final EdgeList c = graph.createNode();
  private final EdgeCursor ab = graph.createEdge(a, b);
  private final EdgeCursor ac = graph.createEdge(a, c);
  private final EdgeCursor bc = graph.createEdge(b, c);

  @Test
  void hidesAndShowsEdges() {
    // Hiding an edge a second time must change nothing: the edge count drops from 3 to 2 only
    // once, and the remaining edges are renumbered so that ac goes from index 1 to 0 and bc from 2
    // to 1.
    graph.hide(ab);
    graph.hide(ab);
    assertTrue(graph.isHidden(ab));
    assertEquals(2, graph.edgeCount());
    assertEquals(1, a.outDegree());
    assertSame(ac, a.firstOutEdge());
    assertEquals(0, b.inDegree());
    assertEquals(0, ac.index());
    assertEquals(1, bc.index());

    // Unhiding appends ab at the end rather than restoring its old place. It becomes the out-edge
    // of a after ac and takes index 2 instead of its former 0, and a second unhide changes
    // nothing.
    graph.unhide(ab);
    graph.unhide(ab);
    assertFalse(graph.isHidden(ab));
    assertEquals(3, graph.edgeCount());
    assertSame(ab, ac.nextOutEdge());
    assertNull(ab.nextOutEdge());
    assertEquals(2, ab.index());
  }

  @Test
  void reversesEdgesInPlace() {
    // Reversal keeps the same edge object and its index 0. It moves ab into the out-list of b
    // behind bc, so b has out-degree 2 and a has one edge in each direction.
    graph.reverseEdge(ab);
    assertSame(b, ab.source());
    assertSame(a, ab.target());
    assertEquals(1, a.outDegree());
    assertEquals(1, a.inDegree());
    assertEquals(2, b.outDegree());
    assertSame(bc, b.firstOutEdge());
    assertSame(ab, bc.nextOutEdge());
    assertEquals(0, ab.index());
  }

  @Test
  void registersAndDisposesData() {
    final DataMap map = graph.createSelectionSet();
    map.setDouble(a, 2.5);
    map.setBool(ab, true);
    graph.addDataAccessor("key", map);
    assertSame(map, graph.getDataAccessor("key"));
    assertEquals(2.5, graph.getDataAccessor("key").getDouble(a));
    assertEquals(0.0, map.getDouble(b));
    assertFalse(map.getBool(bc));

    // A second removal of a key that is no longer registered must be ignored.
    graph.removeDataAccessor("key");
    graph.removeDataAccessor("key");
    assertNull(graph.getDataAccessor("key"));
    // After disposal the map reads as empty: null for objects and false for flags, even for
    // entries set before.
    graph.disposeMap(map);
    assertNull(map.get(a));
    assertFalse(map.getBool(ab));
  }
}
