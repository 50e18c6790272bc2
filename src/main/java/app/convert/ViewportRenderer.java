package app.convert;

import app.table.Canvas;
import app.table.ContextStore;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URL;

/**
 * Draws the current canvas of a graph into a file, sized and clipped by the {@link ViewSettings}
 * stored on that canvas (defaults if there are none).
 */
public abstract class ViewportRenderer extends Converter {
  private boolean selectionPainting;

  /**
   * Creates an off-screen canvas for a graph, of the size of its current canvas.
   * @param graph The graph.
   * @return The new canvas.
   */
  public Canvas createCanvas(ContextStore graph) {
    final Canvas canvas = new Canvas(graph);
    if (graph.getCanvas() != null) {
      canvas.setSize(graph.getCanvas().getSize());
    }
    return canvas;
  }

  /** @return Whether selected elements are drawn differently. */
  public boolean isSelectionPainting() {
    return selectionPainting;
  }

  /** @param selectionPainting Whether selected elements are drawn differently. */
  public void setSelectionPainting(boolean selectionPainting) {
    this.selectionPainting = selectionPainting;
  }

  /**
   * Always fails: a renderer only writes.
   * @throws IOException always.
   */
  @Override
  public void convert(ContextStore graph, URL url) throws IOException {
    throw new IOException(getClass().getSimpleName() + " cannot read");
  }

  /**
   * Draws the graph's current canvas into an image file.
   * @param graph The graph.
   * @param path The file path.
   * @throws IOException if writing fails.
   */
  @Override
  public void convert(ContextStore graph, String path) throws IOException {
    final Dimension size = new Dimension();
    final AffineTransform t = imageTransform(graph, size);
    render(graph, t, size.width, size.height, path);
  }

  /**
   * Draws the graph's current canvas into an image file.
   * @param graph The graph.
   * @param t The world to image transform.
   * @param width The image width.
   * @param height The image height.
   * @param path The file path.
   * @throws IOException if writing fails.
   */
  protected abstract void render(ContextStore graph, AffineTransform t, int width, int height,
      String path) throws IOException;

  /** Returns the canvas to draw: the graph's current one, else a new one. */
  Canvas canvas(ContextStore graph) {
    return graph.getCanvas() != null ? graph.getCanvas() : createCanvas(graph);
  }

  /** Computes the world to image transform of the full image and stores its size. */
  AffineTransform imageTransform(ContextStore graph, Dimension size) {
    final Canvas canvas = canvas(graph);
    final Object stored = canvas.getClientProperty(ViewSettings.class);
    final ViewSettings s = stored instanceof ViewSettings ? (ViewSettings) stored : new ViewSettings();
    Rectangle2D r;
    double z = s.getScalingFactor();
    if (s.getClipRegion() == ViewSettings.CLIP_VIEW) {
      final Rectangle b = s.getBounds() != null ? s.getBounds() : canvas.getBounds();
      try {
        r = canvas.getTransform().createInverse()
            .createTransformedShape(new Rectangle(0, 0, b.width, b.height)).getBounds2D();
      } catch (NoninvertibleTransformException e) {
        throw new IllegalArgumentException(e);
      }
      z *= canvas.getZoom();
    } else {
      r = canvas.getGraphBounds();
      if (r == null) {
        r = new Rectangle2D.Double(0, 0, 1, 1);
      }
      // A line on the edge of the bounds reaches up to half its width (1.5 for a selected edge)
      // beyond it, so the area grows by 2 besides the margin.
      final double m = s.getMargin() + 2;
      r = new Rectangle2D.Double(r.getX() - m, r.getY() - m, r.getWidth() + 2 * m,
          r.getHeight() + 2 * m);
    }
    if (s.getSizeMode() == ViewSettings.SIZE_CUSTOM_WIDTH) {
      z = s.getCustomWidth() / r.getWidth();
    } else if (s.getSizeMode() == ViewSettings.SIZE_CUSTOM_HEIGHT) {
      z = s.getCustomHeight() / r.getHeight();
    }
    size.setSize(Math.max(1, Math.round(r.getWidth() * z)),
        Math.max(1, Math.round(r.getHeight() * z)));
    final AffineTransform t = AffineTransform.getScaleInstance(z, z);
    t.translate(-r.getX(), -r.getY());
    return t;
  }
}
