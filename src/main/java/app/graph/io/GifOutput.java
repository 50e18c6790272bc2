package app.graph.io;

import app.convert.GifRenderer;
import app.convert.ViewportRenderer;
import app.option.LayoutSettings;
import app.table.Backdrop;
import app.table.Canvas;
import app.table.ColorBackdrop;
import app.table.ContextStore;

/**
 * Module implementation that exports content to a file in GIF format.
 */
public class GifOutput extends ViewportFormat {
  /** Name of this module: GIF output. */
  private static final String GIF_OUTPUT_KEY = "GIF_OUTPUT";
  /** Name for GIF section. */
  private static final String GIF_KEY = "GIF";
  /** Name of the attribute for specifying that the background is transparent. */
  private static final String TRANSPARENT_BACKGROUND_KEY = "TRANSPARENT_BACKGROUND";

  /**
   * Creates the <code>GifOutput</code> instance.
   */
  public GifOutput() {
    super(GIF_OUTPUT_KEY);
  }

  /* (non-Javadoc)
   * @see app.layout.Module#createConfig()
   */
  protected LayoutSettings createConfig() {
    // Builds the viewport, GIF and tiling groups in that order.
    final LayoutSettings config = new LayoutSettings(GIF_OUTPUT_KEY);

    config.addGroup(VIEWPORT_KEY);
    storeSettings(config);
        
    config.addGroup(GIF_KEY);
    config.addBool(TRANSPARENT_BACKGROUND_KEY, false);
    storeSelectionPainting(config);
    
    config.addGroup(TILING_KEY);
    storeTilingSettings(config);
    
    return config;
  }

  /* (non-Javadoc)
   * @see app.graph.io.ViewportFormat#createRenderer()
   */
  protected ViewportRenderer createRenderer() {
    return new GifRenderer();
  }

  /* (non-Javadoc)
   * @see app.graph.io.GraphFormat#execute()
   */
  protected void execute() {
    // Kept so the plain renderer can be restored after applyTilingSettings may have replaced the
    // converter with a tiling wrapper.
    final GifRenderer renderer = (GifRenderer) getConverter();

    final ContextStore data = getTransaction();
    final Canvas graphics = renderer.createCanvas(data);
    final Canvas oldGraphics = getDataView();

    // The transaction draws onto the new canvas during the write. It is set back to the view
    // canvas at the end.
    data.setCanvas(graphics);
    configureGraphics(graphics, oldGraphics);

    //set the same transform used by old graphics
    graphics.setTransform(oldGraphics.getTransform());

    // Configures the converter.
    final LayoutSettings config = getConfig();
    applySelectionPainting();
    applyTilingSettings();

    /*
     * Without a transparent background, a color backdrop of the view is
     * temporarily bound to the new canvas while writing.
     */
    if (!config.getBool(TRANSPARENT_BACKGROUND_KEY)) {
      Backdrop backdrop = oldGraphics.getBackdrop();
      if (backdrop instanceof ColorBackdrop) {
        final ColorBackdrop colorBackdrop = (ColorBackdrop) backdrop;
        colorBackdrop.setCanvas(graphics);
        graphics.setBackdrop(colorBackdrop);
        super.execute();
        // Bound back to the view canvas after writing, so the view's backdrop draws there again.
        colorBackdrop.setCanvas(oldGraphics);
        if (sharedFlag != 0) {
          super.execute();
        }
      } else {
        super.execute();
      }
    } else {
      super.execute();
    }
    
    // Restores the plain renderer and drops any tiling wrapper, so the next run configures the
    // renderer afresh.
    setConverter(renderer);
    data.setRoot(data.getRoot());
    // The view canvas is set back only after all writing is done.
    data.setCanvas(oldGraphics);
  }
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
