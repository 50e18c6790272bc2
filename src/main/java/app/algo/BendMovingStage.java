package app.algo;

import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a core layouter and then moves the bends of the edges with their nodes.
 */
public class BendMovingStage implements Layouter {
  private final Layouter core;

  /**
   * Creates the stage.
   * @param grid The grid; moved bends keep their places relative to their nodes and do not snap
   *     to it, so that axis-parallel segments stay so.
   * @param core The core layouter.
   */
  public BendMovingStage(GridSpacing grid, Layouter core) {
    this.core = core;
  }

  /**
   * Runs the core, then moves the bends of each edge with its end nodes: all by the shared move
   * if both ends moved alike, else the source half with the source and the target half with the
   * target, with a step in the joining segment if it was axis-parallel and is no longer so.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final Map before = new HashMap();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final NodeLayout box = graph.getLayout(nc.node());
      before.put(nc.node(), new Point2D.Double(box.getCenterX(), box.getCenterY()));
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      before.put(ec.current(), graph.getPath(ec.current()));
    }
    core.doLayout(graph);
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeCursor edge = ec.current();
      final Point2D ds = delta(graph, before, edge.source());
      final Point2D dt = delta(graph, before, edge.target());
      if (ds.distance(0, 0) == 0 && dt.distance(0, 0) == 0) {
        continue;
      }
      final List path = (List) before.get(edge);
      final int half = ds.equals(dt) ? path.size() : (path.size() + 1) / 2;
      final Point2D p = (Point2D) path.get(half - 1);
      final Point2D q = (Point2D) path.get(Math.min(half, path.size() - 1));
      final Point2D a = new Point2D.Double(p.getX() + ds.getX(), p.getY() + ds.getY());
      final Point2D b = new Point2D.Double(q.getX() + dt.getX(), q.getY() + dt.getY());
      final boolean horizontal = p.getY() == q.getY();
      final boolean step = half < path.size() && path.size() > 2 && (horizontal || p.getX() == q.getX())
          && a.getX() != b.getX() && a.getY() != b.getY();
      final EdgeLayout layout = graph.getLayout(edge);
      layout.clearPoints();
      for (int i = 1; i < path.size(); i++) {
        final Point2D d = i < half ? ds : dt;
        if (step && i == half) {
          final double mx = (a.getX() + b.getX()) / 2;
          final double my = (a.getY() + b.getY()) / 2;
          layout.addPoint(horizontal ? mx : a.getX(), horizontal ? a.getY() : my);
          layout.addPoint(horizontal ? mx : b.getX(), horizontal ? b.getY() : my);
        }
        if (i < path.size() - 1) {
          layout.addPoint(((Point2D) path.get(i)).getX() + d.getX(), ((Point2D) path.get(i)).getY() + d.getY());
        }
      }
    }
  }

  private static Point2D delta(LayoutGraph graph, Map before, EdgeList node) {
    final Point2D old = (Point2D) before.get(node);
    final NodeLayout box = graph.getLayout(node);
    return new Point2D.Double(box.getCenterX() - old.getX(), box.getCenterY() - old.getY());
  }
}
