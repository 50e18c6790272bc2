package app.graph.io;

import javax.imageio.ImageIO;

/**
 * Module for JPG output via the standard image writers.
 */
public class JpgImageIoOutput extends ImageIoOutput {
  /**
   * Creates the <code>JpgImageIoOutput</code> instance.
   */
  public JpgImageIoOutput() {
    // Takes the first registered JPG writer. next() throws NoSuchElementException if there is
    // none.
    super(ImageIO.getImageWritersBySuffix("jpg").next());
  }
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
