package app.convert;

import javax.imageio.ImageIO;

/**
 * Draws the current canvas of a graph into a GIF file. The background is transparent unless a
 * backdrop covers it, and antialiasing is off, as GIF pixels are either opaque or transparent.
 */
public class GifRenderer extends ImageIoRenderer {
  /**
   * Creates a renderer with the first GIF writer.
   */
  public GifRenderer() {
    super(ImageIO.getImageWritersBySuffix("gif").next());
    setTransparentBackground(true);
    setAntialiasing(false);
  }
}
