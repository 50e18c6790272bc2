package app.convert;

import app.table.Canvas;
import app.table.ContextStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Draws the current canvas of a graph into a raster image file with an image writer.
 */
public class ImageIoRenderer extends ViewportRenderer {
  private boolean antialiasing = true;
  private boolean transparentBackground;

  private final ImageWriter writer;

  /**
   * Creates a renderer that writes with the given writer.
   * @param writer The image writer, shared by all files this renderer writes.
   */
  public ImageIoRenderer(ImageWriter writer) {
    this.writer = writer;
  }

  /** @param antialiasing Whether lines and text are antialiased. */
  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  /**
   * Sets whether the image starts transparent (with alpha) or white (without alpha).
   * @param transparentBackground Whether the background is transparent.
   */
  public void setTransparentBackground(boolean transparentBackground) {
    this.transparentBackground = transparentBackground;
  }

  /**
   * Returns the parameters for writing an image.
   * @param writer The writer.
   * @return The parameters, <code>null</code> for the writer's defaults.
   */
  protected ImageWriteParam createWriteParam(ImageWriter writer) {
    return null;
  }

  @Override
  protected void render(ContextStore graph, AffineTransform t, int width, int height,
      String path) throws IOException {
    final Canvas canvas = canvas(graph);
    final BufferedImage image = new BufferedImage(width, height,
        transparentBackground ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    final Graphics2D g = image.createGraphics();
    if (!transparentBackground) {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, width, height);
    }
    g.addRenderingHints(canvas.getRenderingHints());
    // GIF pixels are opaque or transparent, so a transparent GIF is drawn without antialiasing.
    final boolean smooth = antialiasing && !(transparentBackground
        && "gif".equalsIgnoreCase(writer.getOriginatingProvider().getFormatNames()[0]));
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, smooth
        ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, smooth
        ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    if (canvas.getBackdrop() != null) {
      canvas.getBackdrop().paint(g, new Rectangle(0, 0, width, height));
    }
    g.transform(t);
    canvas.paintGraph(g, isSelectionPainting());
    g.dispose();
    try (OutputStream out = new FileOutputStream(path);
        ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
      writer.setOutput(ios);
      writer.write(null, new IIOImage(image, null, null), createWriteParam(writer));
    } finally {
      writer.reset();
    }
  }
}
