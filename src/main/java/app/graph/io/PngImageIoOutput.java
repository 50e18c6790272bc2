package app.graph.io;

import javax.imageio.ImageIO;

/**
 * Module for PNG output via the standard image writers.
 */
public class PngImageIoOutput extends ImageIoOutput {
  /**
   * Creates the <code>PngImageIoOutput</code> instance.
   */
  public PngImageIoOutput() {
    // Takes the first registered PNG writer. next() throws NoSuchElementException if there is
    // none.
    super(ImageIO.getImageWritersBySuffix("png").next());
  }

  /**
   * Returns whether the image format supports transparent pixels. This method returns <code>true</code>.
   * @return If the method returns <code>true</code> the user will get a check box for
   * toggling transparency.
   */
  protected boolean supportsTransparency() {
    // Returning true adds the transparent background option and lets execute use a transparent
    // backdrop.
    return true;
  }
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
