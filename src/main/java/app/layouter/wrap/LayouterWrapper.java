/*
 * Saves the node boxes and edge routes of a graph, runs the core layouter, and puts the saved
 * values back if the core throws. Each node's size and centre and each edge's ends and bends are
 * captured as Runnables before the core starts.
 */
package app.layouter.wrap;

import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a core layouter. If the core fails, the node boxes, ports and bends are put back as they
 * were and the failure is passed on.
 */
public class LayouterWrapper implements Layouter {
  private final Layouter core;

  /**
   * Creates the wrapper.
   * @param core The core layouter.
   */
  public LayouterWrapper(Layouter core) {
    this.core = core;
  }

  @Override
  public void doLayout(LayoutGraph graph) {
    final List restore = new ArrayList();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final NodeLayout box = graph.getLayout(nc.node());
      final double x = box.getCenterX();
      final double y = box.getCenterY();
      final double w = box.getWidth();
      final double h = box.getHeight();
      restore.add(new Runnable() {
        @Override
        public void run() {
          // The centre is set last so the saved centre holds whatever setSize does to the
          // position.
          box.setSize(w, h);
          box.setCenter(x, y);
        }
      });
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeLayout layout = graph.getLayout(ec.current());
      final Point2D source = layout.getSourcePoint();
      final Point2D target = layout.getTargetPoint();
      final List bends = new ArrayList();
      for (int i = 0; i < layout.pointCount(); i++) {
        bends.add(layout.getPoint(i));
      }
      restore.add(new Runnable() {
        @Override
        public void run() {
          layout.setSourcePoint(source.getX(), source.getY());
          layout.setTargetPoint(target.getX(), target.getY());
          // Clearing first keeps bends the core added from staying in front of the saved ones.
          layout.clearPoints();
          for (Object p : bends) {
            layout.addPoint(((Point2D) p).getX(), ((Point2D) p).getY());
          }
        }
      });
    }
    try {
      core.doLayout(graph);
    } catch (RuntimeException | Error e) {
      for (Object r : restore) {
        ((Runnable) r).run();
      }
      // The same throwable is rethrown after every node and then every edge has been restored.
      throw e;
    }
  }
}
