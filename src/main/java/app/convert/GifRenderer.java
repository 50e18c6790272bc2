package app.convert;

import javax.imageio.ImageIO;

/**
 * Draws the current canvas of a graph into a GIF file.
 */
public class GifRenderer extends ImageIoRenderer {
  /**
   * Creates a renderer with the first GIF writer.
   */
  public GifRenderer() {
    super(ImageIO.getImageWritersBySuffix("gif").next());
  }
}
