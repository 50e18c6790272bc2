package app.table;

import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeList;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.view.Arrow;
import app.view.EdgeAppearance;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JComponent;

/**
 * A view of a graph. Its transform maps world coordinates to the component: the scale is the zoom
 * and the translation the view point. A change of zoom fires the property
 * {@link #ZOOM_PROPERTY} with the zoom times 1000 as an Integer.
 */
public class Canvas extends JComponent {
  /** The name of the zoom property. */
  public static final String ZOOM_PROPERTY = "zoom";

  private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
  private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
  private static final Color NODE_FILL = new Color(0xCC, 0xDD, 0xFF);
  private static final Color SELECTED = new Color(0xFF, 0x88, 0x00);

  private final ContextStore graph;
  private final AffineTransform transform = new AffineTransform();
  private final RenderingHints renderingHints = new RenderingHints(null);
  private Backdrop backdrop;

  /**
   * Creates a 500 by 500 view of a graph.
   * @param graph The graph to show.
   */
  public Canvas(ContextStore graph) {
    this.graph = graph;
    setSize(500, 500);
  }

  /** @return A copy of the world to component transform. */
  public AffineTransform getTransform() {
    return new AffineTransform(transform);
  }

  /**
   * Sets the world to component transform.
   * @param t The transform to copy.
   */
  public void setTransform(AffineTransform t) {
    final int old = zoomValue();
    transform.setTransform(t);
    firePropertyChange(ZOOM_PROPERTY, old, zoomValue());
    repaint();
  }

  /** @return The zoom factor, 1 for world size. */
  public double getZoom() {
    return transform.getScaleX();
  }

  /**
   * Sets the zoom factor, keeping the world point at the upper left corner.
   * @param zoom The new zoom factor.
   */
  public void setZoom(double zoom) {
    final double factor = zoom / getZoom();
    final AffineTransform t = getTransform();
    t.setTransform(zoom, 0, 0, zoom, t.getTranslateX() * factor, t.getTranslateY() * factor);
    setTransform(t);
  }

  /**
   * Returns the visible world area: the visible part of this view mapped back by its transform.
   * @return The visible rectangle in world coordinates.
   */
  @Override
  public Rectangle getVisibleRect() {
    final Rectangle r = super.getVisibleRect();
    final double z = getZoom();
    return new Rectangle2D.Double((r.x - transform.getTranslateX()) / z,
        (r.y - transform.getTranslateY()) / z, r.width / z, r.height / z).getBounds();
  }

  /** @return The live rendering hints used for painting. */
  public RenderingHints getRenderingHints() {
    return renderingHints;
  }

  /** @return The backdrop or <code>null</code>. */
  public Backdrop getBackdrop() {
    return backdrop;
  }

  /**
   * Sets the backdrop painted behind the graph.
   * @param backdrop The backdrop or <code>null</code>.
   */
  public void setBackdrop(Backdrop backdrop) {
    this.backdrop = backdrop;
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    final Graphics2D g2 = (Graphics2D) g.create();
    g2.addRenderingHints(renderingHints);
    if (backdrop != null) {
      backdrop.paint(g2, new Rectangle(0, 0, getWidth(), getHeight()));
    }
    g2.transform(transform);
    paintGraph(g2, false);
    g2.dispose();
  }

  /**
   * Paints the graph in world coordinates: edges, then nodes, then labels.
   * @param g The graphics, transformed to world coordinates.
   * @param selectionPainting Whether selected elements are drawn differently.
   */
  public void paintGraph(Graphics2D g, boolean selectionPainting) {
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeCursor e = ec.current();
      final EdgeAppearance a = graph.getEdgeAppearance(e);
      final boolean selected = selectionPainting && graph.isEdgeSelected(e);
      final List path = graph.getPath(e);
      final Point2D from = (Point2D) path.get(path.size() - 2);
      final Point2D tip = clip(from, (Point2D) path.get(path.size() - 1), box(e.target()));
      final Path2D line = new Path2D.Double();
      line.moveTo(((Point2D) path.get(0)).getX(), ((Point2D) path.get(0)).getY());
      for (int i = 1; i < path.size() - 1; i++) {
        line.lineTo(((Point2D) path.get(i)).getX(), ((Point2D) path.get(i)).getY());
      }
      line.lineTo(tip.getX(), tip.getY());
      g.setColor(selected ? SELECTED : a.getLineColor());
      g.setStroke(new BasicStroke(selected ? 3 : 1));
      g.draw(line);
      final double len = from.distance(tip);
      if (a.getTargetArrow() != Arrow.NONE && len > 0) {
        final double ux = (tip.getX() - from.getX()) / len;
        final double uy = (tip.getY() - from.getY()) / len;
        final Path2D head = new Path2D.Double();
        head.moveTo(tip.getX(), tip.getY());
        head.lineTo(tip.getX() - 10 * ux + 4 * uy, tip.getY() - 10 * uy - 4 * ux);
        head.lineTo(tip.getX() - 10 * ux - 4 * uy, tip.getY() - 10 * uy + 4 * ux);
        head.closePath();
        g.fill(head);
      }
    }
    g.setStroke(new BasicStroke(1));
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final Rectangle2D box = box(nc.node());
      g.setColor(selectionPainting && graph.isNodeSelected(nc.node()) ? SELECTED : NODE_FILL);
      g.fill(box);
      g.setColor(Color.BLACK);
      g.draw(box);
    }
    g.setFont(FONT);
    labels(new BiConsumer<String, Rectangle2D>() {
      @Override
      public void accept(String text, Rectangle2D box) {
        g.drawString(text, (float) box.getX(),
            (float) (box.getY() + FONT.getLineMetrics(text, FRC).getAscent()));
      }
    });
  }

  /**
   * Returns the smallest rectangle holding the nodes, bends and labels of the graph.
   * @return The rectangle in world coordinates, <code>null</code> for a graph without nodes.
   */
  public Rectangle2D getGraphBounds() {
    final Rectangle2D bounds = graph.getBoundingBox();
    if (bounds != null) {
      labels(new BiConsumer<String, Rectangle2D>() {
        @Override
        public void accept(String text, Rectangle2D box) {
          bounds.add(box);
        }
      });
    }
    return bounds;
  }

  private void labels(BiConsumer<String, Rectangle2D> action) {
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final NodeLayout n = graph.getLayout(nc.node());
      for (NodeLabel label : graph.getNodeLabels(nc.node())) {
        final Rectangle2D box = labelBox(label, n);
        label(label.getText(), box.getCenterX(), box.getCenterY(), action);
      }
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final List path = graph.getPath(ec.current());
      for (EdgeLabel label : graph.getEdgeLabels(ec.current())) {
        final Rectangle2D box = labelBox(label, path);
        label(label.getText(), box.getCenterX(), box.getCenterY(), action);
      }
    }
  }

  /**
   * Returns the box of an edge label as this view draws it: its model parameter is the ratio along
   * the path (the middle by default), or a point of that ratio and the offset to the left of the
   * path.
   * @param label The label.
   * @param path The points of its edge's route, ports included.
   * @return The box; empty for an empty text.
   */
  public static Rectangle2D labelBox(EdgeLabel label, List path) {
    double length = 0;
    for (int i = 1; i < path.size(); i++) {
      length += ((Point2D) path.get(i - 1)).distance((Point2D) path.get(i));
    }
    final Object param = label.getModelParameter();
    double along = length * (param instanceof Point2D ? ((Point2D) param).getX()
        : param instanceof Number ? ((Number) param).doubleValue() : 0.5);
    final double side = param instanceof Point2D ? ((Point2D) param).getY() : 0;
    Point2D at = (Point2D) path.get(0);
    for (int i = 1; i < path.size(); i++) {
      final Point2D p = (Point2D) path.get(i - 1);
      final Point2D q = (Point2D) path.get(i);
      final double d = p.distance(q);
      if (d > 0 && d >= along) {
        final double ux = (q.getX() - p.getX()) / d;
        final double uy = (q.getY() - p.getY()) / d;
        at = new Point2D.Double(p.getX() + ux * along + uy * side, p.getY() + uy * along - ux * side);
        break;
      }
      along -= d;
    }
    return labelBox(label.getText(), at.getX(), at.getY());
  }

  /**
   * Returns the box of a node label as this view draws it: its model parameter, if a point, is the
   * offset of the label's centre from the node's centre.
   * @param label The label.
   * @param node The layout of its node.
   * @return The box; empty for an empty text.
   */
  public static Rectangle2D labelBox(NodeLabel label, NodeLayout node) {
    final Object param = label.getModelParameter();
    final Point2D offset = param instanceof Point2D ? (Point2D) param : new Point2D.Double();
    return labelBox(label.getText(), node.getCenterX() + offset.getX(),
        node.getCenterY() + offset.getY());
  }

  private static void label(String text, double cx, double cy,
      BiConsumer<String, Rectangle2D> action) {
    if (text != null && !text.isEmpty()) {
      action.accept(text, labelBox(text, cx, cy));
    }
  }

  /**
   * Returns the box of a label text as this view draws it, centred on a point.
   * @param text The text.
   * @param cx The x coordinate of the centre.
   * @param cy The y coordinate of the centre.
   * @return The box; empty for an empty text.
   */
  public static Rectangle2D labelBox(String text, double cx, double cy) {
    final Rectangle2D b = text == null || text.isEmpty() ? new Rectangle2D.Double()
        : FONT.getStringBounds(text, FRC);
    return new Rectangle2D.Double(cx - b.getWidth() / 2, cy - b.getHeight() / 2, b.getWidth(),
        b.getHeight());
  }

  private Rectangle2D box(EdgeList node) {
    final NodeLayout n = graph.getLayout(node);
    return new Rectangle2D.Double(n.getX(), n.getY(), n.getWidth(), n.getHeight());
  }

  /** Returns where the segment from p to q enters the box, or q if p is inside or q outside it. */
  private static Point2D clip(Point2D p, Point2D q, Rectangle2D box) {
    if (box.contains(p) || !box.contains(q)) {
      return q;
    }
    final double dx = q.getX() - p.getX();
    final double dy = q.getY() - p.getY();
    double u = 0;
    if (dx != 0) {
      u = Math.max(u, ((dx > 0 ? box.getMinX() : box.getMaxX()) - p.getX()) / dx);
    }
    if (dy != 0) {
      u = Math.max(u, ((dy > 0 ? box.getMinY() : box.getMaxY()) - p.getY()) / dy);
    }
    return new Point2D.Double(p.getX() + u * dx, p.getY() + u * dy);
  }

  private int zoomValue() {
    return (int) Math.round(getZoom() * 1000);
  }
}
