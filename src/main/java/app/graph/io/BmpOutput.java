package app.graph.io;

import javax.imageio.ImageIO;

/**
 * Module for bitmap output via the standard image writers.
 */
public class BmpOutput extends ImageIoOutput {
  /**
   * Creates the <code>BmpOutput</code> instance.
   */
  public BmpOutput() {
    // Takes the first registered BMP writer. next() throws NoSuchElementException if there is
    // none.
    super(ImageIO.getImageWritersBySuffix("bmp").next());
  }
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
