package app.convert;

import javax.imageio.ImageWriter;

/**
 * Draws the current canvas of a graph into a raster image file with an image writer.
 */
public class ImageIoRenderer extends ViewportRenderer {
  private boolean antialiasing = true;
  private boolean transparentBackground;

  private final ImageWriter writer;

  /**
   * Creates a renderer that writes with the given writer.
   * @param writer The image writer.
   */
  public ImageIoRenderer(ImageWriter writer) {
    this.writer = writer;
  }

  /** @return Whether lines and text are antialiased. */
  public boolean isAntialiasing() {
    return antialiasing;
  }

  /** @param antialiasing Whether lines and text are antialiased. */
  public void setAntialiasing(boolean antialiasing) {
    this.antialiasing = antialiasing;
  }

  /** @return Whether the background is transparent. */
  public boolean isTransparentBackground() {
    return transparentBackground;
  }

  /** @param transparentBackground Whether the background is transparent. */
  public void setTransparentBackground(boolean transparentBackground) {
    this.transparentBackground = transparentBackground;
  }
}
