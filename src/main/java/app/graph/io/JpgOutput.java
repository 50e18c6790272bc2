package app.graph.io;

import app.convert.JpgRenderer;
import app.convert.ViewSettings;
import app.convert.ViewportRenderer;
import app.option.LayoutSettings;
import app.table.Backdrop;
import app.table.Canvas;
import app.table.ColorBackdrop;
import app.table.ContextStore;

/**
 * Module implementation that exports content to a file in JPG format.
 */
public class JpgOutput extends ViewportFormat {
  /** Name of this module: JPG output. */
  private static final String JPG_OUTPUT_KEY = "JPG_OUTPUT";
  /** Name for JPG settings. */
  private static final String JPG_KEY = "JPG";
  /** Name of the attribute for specifying the quality. */
  private static final String QUALITY_KEY = "QUALITY";
  /** Name of the attribute for specifying whether anti-aliasing is applied. */
  private static final String ANTIALIASING_KEY = "ANTIALIASING";

  /** Viewport settings of this module. */
  private ViewSettings options = new ViewSettings();

  /**
   * Creates the <code>JpgOutput</code> instance.
   */
  public JpgOutput() {
    super(JPG_OUTPUT_KEY);
  }

  /* (non-Javadoc)
   * @see app.layout.Module#createConfig()
   */
  protected LayoutSettings createConfig() {
    final LayoutSettings config = new LayoutSettings(JPG_OUTPUT_KEY);
    
    config.addGroup(VIEWPORT_KEY);
    storeSettings(config);

    config.addGroup(JPG_KEY);
    // Quality is an integer percentage, default 75, range 1 to 100. execute maps it to a fraction.
    config.addInt(QUALITY_KEY, 75, 1, 100);
    config.addBool(ANTIALIASING_KEY, true);
    storeSelectionPainting(config);

    config.addGroup(TILING_KEY);
    storeTilingSettings(config);

    return config;
  }

  /* (non-Javadoc)
   * @see app.graph.io.ViewportFormat#createRenderer()
   */
  protected ViewportRenderer createRenderer() {
    return new JpgRenderer();
  }

  /* (non-Javadoc)
   * @see app.graph.io.GraphFormat#execute()
   */
  protected void execute() {
    // Kept so the plain renderer can be restored after applyTilingSettings may have wrapped it.
    final JpgRenderer renderer = (JpgRenderer) getConverter();

    final ContextStore data = getTransaction();
    final Canvas graphics = renderer.createCanvas(data);
    final Canvas oldGraphics = getDataView();

    data.setCanvas(graphics);
    configureGraphics(graphics, oldGraphics);

    //set the same transform used by old graphics
    graphics.setTransform(oldGraphics.getTransform());

    // Sets up the converter.
    final LayoutSettings config = getConfig();
    // Percent to fraction: a stored 75 gives 0.75F and 100 gives 1.0F.
    renderer.setQuality(0.01F * config.getInt(QUALITY_KEY));
    renderer.setAntialiasing(config.getBool(ANTIALIASING_KEY));
    applySelectionPainting();

    // Tiling comes after selection painting, which needs the unwrapped renderer.
    applyTilingSettings();

    /*
     * A color backdrop of the view is temporarily bound to the new canvas
     * while writing.
     */
    Backdrop backdrop = oldGraphics.getBackdrop();
    // A ColorBackdrop of the view is lent to the new canvas for the write and then bound back to
    // the view canvas.
    if (backdrop instanceof ColorBackdrop) {
      final ColorBackdrop colorBackdrop = (ColorBackdrop) backdrop;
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

    // Restores the plain renderer and drops any tiling wrapper, then sets the view canvas back.
    setConverter(renderer);
    data.setRoot(data.getRoot());
    data.setCanvas(oldGraphics);
  }
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
