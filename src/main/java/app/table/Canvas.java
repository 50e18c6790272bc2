package app.table;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

/**
 * A view of a graph. Its transform maps world coordinates to the component: the scale is the zoom
 * and the translation the view point. A change of zoom fires the property
 * {@link #ZOOM_PROPERTY} with the zoom times 1000 as an Integer.
 */
public class Canvas extends JComponent {
  /** The name of the zoom property. */
  public static final String ZOOM_PROPERTY = "zoom";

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

  /** @return The graph this view shows. */
  public ContextStore getGraph() {
    return graph;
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
   * Paints the graph in world coordinates.
   * @param g The graphics, transformed to world coordinates.
   * @param selectionPainting Whether selected elements are drawn differently.
   */
  public void paintGraph(Graphics2D g, boolean selectionPainting) {
  }

  private int zoomValue() {
    return (int) Math.round(getZoom() * 1000);
  }
}
