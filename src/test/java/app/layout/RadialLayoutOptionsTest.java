/*
 * Runs RadialLayoutOptions on the eight-node graph from BalloonLayoutConfiguratorTest, with one
 * extra edge between nodes 4 and 5, and checks the rings, the child sector, arc routing and
 * bundled routing. Each run call passes option names and values, and c reads a node centre after
 * that run. One graph is reused across all runs, and the EdgeLayout fetched once for the extra
 * edge is expected to show the routing of each later run.
 */
package app.layout;

import static app.layout.BalloonLayoutConfiguratorTest.angle;
import static app.layout.BalloonLayoutConfiguratorTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeLayout;
import app.table.ContextStore;

import java.awt.geom.Point2D;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class RadialLayoutOptionsTest {
  private final ContextStore graph = new ContextStore();
  private final EdgeList[] n = BalloonLayoutConfiguratorTest.build(graph);
  private final EdgeCursor extra = graph.createEdge(n[4], n[5]);

  private Point2D c(int i) {
    return BalloonLayoutConfiguratorTest.c(graph, n[i]);
  }

  @Test
  void centresRingsSectorsArcsAndBundles() {
    // centres[s] is the node expected at the centre for strategy s; for s = 3 it is node 4, which
    // is selected on the next line.
    final int[] centres = {0, 2, 3, 4};
    graph.setSelected(n[4], true);
    // The loop counts down so the last run uses strategy 0 with centre node 0, which the sector
    // check after the loop measures from.
    for (int s = 3; s >= 0; s--) {
      run(new RadialLayoutOptions(), graph, "CENTER_STRATEGY", s, "MINIMAL_LAYER_DISTANCE", "150",
          "MAXIMAL_CHILD_SECTOR_SIZE", "30");
      // one circle per layer, 150 apart
      final TreeSet<Long> radii = new TreeSet<>();
      for (int i = 0; i < 8; i++) {
        // Distances are scaled by 100 and rounded, so radii equal to within 0.01 share one TreeSet
        // entry; the centre node adds the 0 entry.
        radii.add(i == centres[s] ? 0 : Math.round(c(i).distance(c(centres[s])) * 100));
      }
      assertEquals(new int[] {5, 3, 4, 5}[s], radii.size());
      for (long r : radii) {
        // 15000 is the layer distance 150 scaled by 100; the smallest entry is 0 and needs no
        // lower neighbour.
        assertTrue(r == 0 || r - radii.lower(r) >= 15000);
      }
    }
    // the leaves stay in a 30 degree sector around c
    for (int i = 4; i < 8; i++) {
      // 15 degrees is half of the 30 degree sector, with 1e-9 slack.
      assertTrue(angle(c(0), c(3), c(i)) <= Math.toRadians(15) + 1e-9);
    }
    run(new RadialLayoutOptions(), graph, "EDGE_ROUTING_STRATEGY", "EDGE_ARC", "EDGE_SMOOTHNESS", "9");
    final EdgeLayout layout = graph.getLayout(extra);
    // Smoothness 9 gives four bends, and each must lie on node 4's ring around c(0).
    assertEquals(4, layout.pointCount());
    for (int i = 0; i < 4; i++) {
      assertEquals(c(4).distance(c(0)), layout.getPoint(i).distance(c(0)), 1e-6);
    }
    // the bend: the common parent at strength 1, the middle at 0
    run(new RadialLayoutOptions(), graph, "EDGE_ROUTING_STRATEGY", "EDGE_BUNDLES", "EDGE_BUNDLING_STRENGTH", "1");
    assertEquals(1, layout.pointCount());
    assertEquals(0, layout.getPoint(0).distance(c(3)), 1e-6);
    run(new RadialLayoutOptions(), graph, "EDGE_ROUTING_STRATEGY", "EDGE_BUNDLES", "EDGE_BUNDLING_STRENGTH", "0");
    assertEquals(0, layout.getPoint(0).distance((c(4).getX() + c(5).getX()) / 2, (c(4).getY() + c(5).getY()) / 2), 1e-6);
  }
}
