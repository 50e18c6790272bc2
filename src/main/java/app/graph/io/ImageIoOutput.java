package app.graph.io;

import app.convert.ImageIoRenderer;
import app.convert.ViewportRenderer;
import app.core.SharedCounter;
import app.option.LayoutSettings;
import app.table.Backdrop;
import app.table.Canvas;
import app.table.ColorBackdrop;
import app.table.ContextStore;

import java.awt.Color;

import javax.imageio.ImageWriter;

/**
 * Module implementation that exports content to a raster format file.
 */
public class ImageIoOutput extends ViewportFormat {
  /** Name of the attribute for specifying that antialiasing is enabled. */
  private static final String ANTIALIASING_KEY = "ANTIALIASING";
  /** Name of the attribute for specifying that the background is transparent. */
  private static final String TRANSPARENT_BACKGROUND_KEY = "TRANSPARENT_BACKGROUND";
  /** Name for image settings. */
  private static final String IMAGEIO_OUTPUT_KEY = "IMAGEIO_OUTPUT";
  /** Name for image section. */
  private static final String IMAGE_KEY = "IMAGE";

  /** The image writer used for writing content in the desired format. */
  private final ImageWriter writer;

  /**
   * Creates an <code>ImageIoOutput</code> instance.
   * @param writer An {@link ImageWriter} that writes content in the desired format.
   */
  public ImageIoOutput(final ImageWriter writer) {
    // The writer decides the file format. Each subclass passes the first registered writer for its
    // suffix.
    super(IMAGEIO_OUTPUT_KEY);
    this.writer = writer;
  }

  /**
   * Returns whether the image format supports transparent pixels. This affects whether
   * the user gets a check box for toggling transparency or not.
   * @return If the method returns <code>true</code> the user will get a check box for
   * toggling transparency.
   */
  protected boolean supportsTransparency() {
    return false;
  }

  /* (non-Javadoc)
   * @see app.layout.Module#createConfig()
   */
  protected LayoutSettings createConfig() {
    final LayoutSettings config = new LayoutSettings(IMAGEIO_OUTPUT_KEY);

    config.addGroup(VIEWPORT_KEY);
    storeSettings(config);
    
    config.addGroup(IMAGE_KEY);
    config.addBool(ANTIALIASING_KEY, true);
    // The transparency entry exists only for formats that report support. execute checks
    // supportsTransparency before reading it, so other formats never look up the missing key.
    if (supportsTransparency()) {
      config.addBool(TRANSPARENT_BACKGROUND_KEY, false);
    }
    storeSelectionPainting(config);

    config.addGroup(TILING_KEY);
    storeTilingSettings(config);
    
    return config;
  }

  /* (non-Javadoc)
   * @see app.graph.io.ViewportFormat#createRenderer()
   */
  protected ViewportRenderer createRenderer() {
    return new ImageIoRenderer(writer);
  }

  /* (non-Javadoc)
   * @see app.graph.io.GraphFormat#execute()
   */
  protected void execute() {
    // Kept so the plain renderer can be restored after applyTilingSettings may have wrapped it.
    final ImageIoRenderer renderer = (ImageIoRenderer) getConverter();

    final ContextStore data = getTransaction();
    final Canvas graphics = renderer.createCanvas(data);
    final Canvas oldGraphics = getDataView();

    data.setCanvas(graphics);
    configureGraphics(graphics, oldGraphics);

    //set the same transform used by old graphics
    graphics.setTransform(oldGraphics.getTransform());

    // Configures the converter.
    final LayoutSettings config = getConfig();
    // Renderer options are set before tiling, so they go to the renderer itself and not to a
    // wrapper.
    renderer.setAntialiasing(config.getBool(ANTIALIASING_KEY));
    applySelectionPainting();
    applyTilingSettings();

    final boolean isTransparency = supportsTransparency() && config.getBool(TRANSPARENT_BACKGROUND_KEY);
    renderer.setTransparentBackground(isTransparency);

    /*
     * Asks the converter to write a transparent background if configured to.
     * In this case, the backdrop must be exchanged against a transparent
     * backdrop object.
     */
    Backdrop backdrop = oldGraphics.getBackdrop();
    if (isTransparency) {
      ColorBackdrop colorBackdrop;
      // A transparent export uses a new backdrop of white with alpha 0, bound to the new canvas.
      // The view's own backdrop is left untouched.
      colorBackdrop = new ColorBackdrop(graphics);
      colorBackdrop.setColor(new Color(255, 255, 255, 0));
      graphics.setBackdrop(colorBackdrop);
      super.execute();
    }
    if (!isTransparency || sharedFlag != 0) {
      // A ColorBackdrop of the view is lent to the new canvas for the write and then bound back.
      // Any other backdrop is left as is.
      if (backdrop instanceof ColorBackdrop) {
        ColorBackdrop colorBackdrop;
        colorBackdrop = (ColorBackdrop) backdrop;
        colorBackdrop.setCanvas(graphics);
        graphics.setBackdrop(colorBackdrop);
        super.execute();
        colorBackdrop.setCanvas(oldGraphics);
        if (sharedFlag != 0) {
          super.execute();
        }
      } else {
        super.execute();
      }
    }

    // Restores the plain renderer and drops any tiling wrapper before the view canvas is set back.
    setConverter(renderer);
    data.setRoot(data.getRoot());
    data.setCanvas(oldGraphics);
    if (SharedCounter.count != 0) {
      sharedFlag++;
    }
  }
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
