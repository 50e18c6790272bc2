package app.algorithms.transform;

import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.table.ContextStore;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Mirrors, rotates, scales or translates a graph.
 */
public class GraphTransformer implements Layouter {
  private int operation;
  private double rotationAngle;
  private double scaleFactor = 1;
  private boolean scaleNodeSize;
  private double translateX;
  private double translateY;
  private boolean actOnSelectionOnly;

  /** @return The index of the current operation. */
  public int getOperation() {
    return operation;
  }

  /**
   * Returns the rotation angle in (-90, 90] whose rotated bounding box fits a view at the largest
   * zoom; ties go to the smaller angle.
   * @param graph The graph.
   * @param width The width of the view.
   * @param height The height of the view.
   * @return The angle in degrees.
   */
  public static double computeRotation(LayoutGraph graph, int width, int height) {
    final List points = new ArrayList();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final NodeLayout b = graph.getLayout(nc.node());
      for (int i = 0; i < 4; i++) {
        points.add(new Point2D.Double(b.getX() + (i % 2) * b.getWidth(), b.getY() + (i / 2) * b.getHeight()));
      }
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      points.addAll(bends(graph.getLayout(ec.current())));
    }
    double best = 0;
    double bestScore = -1;
    for (int deg = 0; deg < 180; deg++) {
      final double angle = deg > 90 ? deg - 180 : deg;
      final AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(angle));
      final Rectangle2D box = new Rectangle2D.Double();
      for (int i = 0; i < points.size(); i++) {
        final Point2D p = rotation.transform((Point2D) points.get(i), null);
        if (i == 0) {
          box.setRect(p.getX(), p.getY(), 0, 0);
        }
        box.add(p);
      }
      final double score = Math.min(width / Math.max(box.getWidth(), 1e-9), height / Math.max(box.getHeight(), 1e-9));
      if (score > bestScore + 1e-9 || Math.abs(score - bestScore) <= 1e-9 && Math.abs(angle) < Math.abs(best)) {
        best = angle;
        bestScore = score;
      }
    }
    return best;
  }

  /** @param operation The operation: 0 mirror on x, 1 mirror on y, 2 rotate, 3 scale, 4 translate. */
  public void setOperation(int operation) {
    this.operation = operation;
  }

  /** @return The rotation angle in degrees. */
  public double getRotationAngle() {
    return rotationAngle;
  }

  /** @param rotationAngle The rotation angle in degrees. */
  public void setRotationAngle(double rotationAngle) {
    this.rotationAngle = rotationAngle;
  }

  /** @return The scale factor. */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /** @param scaleFactor The scale factor. */
  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  /** @return Whether node sizes are scaled too. */
  public boolean isScaleNodeSize() {
    return scaleNodeSize;
  }

  /** @param scaleNodeSize Whether node sizes are scaled too. */
  public void setScaleNodeSize(boolean scaleNodeSize) {
    this.scaleNodeSize = scaleNodeSize;
  }

  /** @return The horizontal translation. */
  public double getTranslateX() {
    return translateX;
  }

  /** @param translateX The horizontal translation. */
  public void setTranslateX(double translateX) {
    this.translateX = translateX;
  }

  /** @return The vertical translation. */
  public double getTranslateY() {
    return translateY;
  }

  /** @param translateY The vertical translation. */
  public void setTranslateY(double translateY) {
    this.translateY = translateY;
  }

  /** @param actOnSelectionOnly Whether only the selected nodes are transformed. */
  public void setActOnSelectionOnly(boolean actOnSelectionOnly) {
    this.actOnSelectionOnly = actOnSelectionOnly;
  }

  /**
   * Applies the operation to all nodes, or the selected ones only, about the centre of their box,
   * with the bends of the edges between them and the ports at them.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final Set nodes = new HashSet();
    final Rectangle2D box = new Rectangle2D.Double();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (!actOnSelectionOnly || !(graph instanceof ContextStore) || ((ContextStore) graph).isNodeSelected(nc.node())) {
        final NodeLayout b = graph.getLayout(nc.node());
        final Rectangle2D r = new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
        if (nodes.isEmpty()) {
          box.setRect(r);
        }
        box.add(r);
        nodes.add(nc.node());
      }
    }
    final List edges = new ArrayList();
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      edges.add(ec.current());
      if (nodes.contains(ec.current().source()) && nodes.contains(ec.current().target())) {
        for (Object p : bends(graph.getLayout(ec.current()))) {
          box.add((Point2D) p);
        }
      }
    }
    final double s = operation == 3 ? scaleFactor : 1;
    final AffineTransform t = AffineTransform.getTranslateInstance(box.getCenterX(), box.getCenterY());
    if (operation < 2) {
      t.scale(operation == 0 ? 1 : -1, operation == 0 ? -1 : 1);
    } else if (operation == 2) {
      t.rotate(Math.toRadians(rotationAngle));
    } else if (operation == 4) {
      t.translate(translateX, translateY);
    }
    t.scale(s, s);
    t.translate(-box.getCenterX(), -box.getCenterY());
    final boolean sized = operation == 3 && scaleNodeSize;
    final AffineTransform ports = operation == 3 && !scaleNodeSize ? new AffineTransform() : t;
    for (Object e : edges) {
      final EdgeCursor edge = (EdgeCursor) e;
      final EdgeLayout layout = graph.getLayout(edge);
      final Point2D sp = ports.deltaTransform(layout.getSourcePoint(), null);
      final Point2D tp = ports.deltaTransform(layout.getTargetPoint(), null);
      if (nodes.contains(edge.source())) {
        layout.setSourcePoint(sp.getX(), sp.getY());
      }
      if (nodes.contains(edge.target())) {
        layout.setTargetPoint(tp.getX(), tp.getY());
      }
      if (nodes.contains(edge.source()) && nodes.contains(edge.target())) {
        for (int i = 0; i < layout.pointCount(); i++) {
          final Point2D p = t.transform(layout.getPoint(i), null);
          layout.setPoint(i, p.getX(), p.getY());
        }
      }
    }
    for (Object n : nodes) {
      final NodeLayout b = graph.getLayout((EdgeList) n);
      final Point2D c = t.transform(new Point2D.Double(b.getCenterX(), b.getCenterY()), null);
      if (sized) {
        b.setSize(b.getWidth() * s, b.getHeight() * s);
      }
      b.setCenter(c.getX(), c.getY());
    }
  }

  private static List bends(EdgeLayout layout) {
    final List bends = new ArrayList();
    for (int i = 0; i < layout.pointCount(); i++) {
      bends.add(layout.getPoint(i));
    }
    return bends;
  }
}
