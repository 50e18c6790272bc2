package app.convert;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

/**
 * Draws the current canvas of a graph into a JPEG file.
 */
public class JpgRenderer extends ImageIoRenderer {
  private float quality = 0.75F;

  /**
   * Creates a renderer with the first JPEG writer.
   */
  public JpgRenderer() {
    super(ImageIO.getImageWritersBySuffix("jpg").next());
  }

  /** @param quality The compression quality from 0 to 1. */
  public void setQuality(float quality) {
    this.quality = quality;
  }

  @Override
  protected ImageWriteParam createWriteParam(ImageWriter writer) {
    final ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality);
    return param;
  }
}
