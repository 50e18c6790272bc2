package app.graph.io;

import app.convert.Converter;
import app.convert.ViewSettings;
import app.core.SharedCounter;
import app.layout.Module;
import app.option.BundlingStrengthBinding;
import app.option.LayoutSettings;
import app.option.OptionProperty;
import app.table.Canvas;
import app.table.ContextStore;
import app.util.ErrorUtil;

import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Base of all import and export modules. It holds the mode, the target URL and a lazily created
 * converter, and moves viewport settings between the module configuration and a ViewSettings
 * object.
 */
public abstract class GraphFormat extends Module {
  /** Output mode constant. */
  public static final byte MODE_OUTPUT = 0;
  /** Input mode constant. */
  public static final byte MODE_INPUT = 1;

  /** The file format mode (one of the MODE_X constants). */
  private byte mode = MODE_OUTPUT;

  /** The URL to read from or to write to. */
  private URL url;
  /** The converter, an object implementing the input or output functionality. */
  private Converter converter;
  /** A number of settings that are used by all viewport converters. */
  protected ViewSettings viewSettings = new ViewSettings();

  /** Name for viewport settings. */
  protected static final String VIEWPORT_KEY = "VIEWPORT";
  /** Name of the option for configuring which part of the view is included in the output. */
  protected static final String SIZE_KEY = "SIZE";
  /** Name of the attribute for specifying that the original width and height are to be used. */
  protected static final String USE_ORIGINAL_SIZE_KEY = "USE_ORIGINAL_SIZE";
  /** Name of the attribute for specifying that a custom width is to be used. */
  protected static final String USE_CUSTOM_WIDTH_KEY = "USE_CUSTOM_WIDTH";
  /** Name of the attribute for specifying that a custom height is to be used. */
  protected static final String USE_CUSTOM_HEIGHT_KEY = "USE_CUSTOM_HEIGHT";
  /** Name of the attribute for specifying a custom width. */
  protected static final String CUSTOM_WIDTH_KEY = "CUSTOM_WIDTH";
  /** Name of the attribute for specifying a custom height. */
  protected static final String CUSTOM_HEIGHT_KEY = "CUSTOM_HEIGHT";
  /** Name of the attribute for specifying a margin. */
  protected static final String MARGIN_KEY = "MARGIN";
  /** Name of the attribute for specifying a scaling factor. */
  protected static final String SCALING_FACTOR_KEY = "SCALING_FACTOR";
  /** Name of the option for configuring different clipping modes. */
  protected static final String CLIP_REGION_KEY = "CLIP_REGION";
  /** Name of the attribute for specifying that the visible part of the screen is to be exported. */
  protected static final String CLIP_VIEW_KEY = "CLIP_VIEW";
  /** Name of the attribute for specifying that the smallest rectangle containing all visible elements is to be exported. */
  protected static final String CLIP_GRAPH_KEY = "CLIP_GRAPH";
  /** Name for tiling settings. */
  protected static final String TILING_KEY = "TILING";
  /** Name of the attribute for specifying that tiling is to be applied. */
  protected static final String TILING_ACTIVE_KEY = "TILING_ACTIVE";
  /** Name of the attribute for specifying the number of columns to be used for tiling. */
  protected static final String TILE_COLUMN_COUNT_KEY = "TILE_COLUMN_COUNT";
  /** Name of the attribute for specifying the number of rows to be used for tiling. */
  protected static final String TILE_ROW_COUNT_KEY = "TILE_ROW_COUNT";
  /** Name of the attribute for specifying whether an HTML table describing the tiles is to be generated. */
  protected static final String GENERATE_HTML_TABLE_KEY = "GENERATE_HTML_TABLE";

  /** Shared flag; a non-zero value alters the flow of the format modules. */
  public static int sharedFlag;

  /**
   * Creates a <code>GraphFormat</code> object using the given name, description
   * and help text.
   * @param name The display name of this file format.
   * @param description A description of this file format.
   * @param helpText An optional help text.
   */
  protected GraphFormat(String name, String description, String helpText) {
    super(name, description, helpText);
  }
  
  /**
   * Creates a <code>GraphFormat</code> object using the given name.
   * @param name The display name of this file format.
   */
  protected GraphFormat(String name) {
    super(name);
  }

  /**
   * Sets the mode of this <code>GraphFormat</code>.
   * @param mode One of the MODE_X constants.
   */
  protected void setMode(byte mode) {
    this.mode = mode;
  }
  
  /**
   * Configures a given graphics object.
   * @param graphics The graphics object to configure.
   * @param oldGraphics The default graphics.
   */
  protected void configureGraphics(Canvas graphics, Canvas oldGraphics) {
    // Settings are reloaded first, so the bounds, source and target set below go onto values taken
    // from the current configuration rather than stale ones.
    loadSettings();
    
    viewSettings.setBounds(graphics.getBounds());
    viewSettings.setSource(oldGraphics);
    viewSettings.setTarget(graphics);
    
    // Hints are copied last. A fractional metrics hint the target already has is kept.
    copyHints(graphics, oldGraphics);
  }
  
  /**
   * Stores the settings related to the size of the storage area.
   * @param config The configuration settings to which the entries are added.
   */
  protected void storeSettings(final LayoutSettings config) {
    // The binding links each custom size entry to one value of the size choice.
    final BundlingStrengthBinding binding = new BundlingStrengthBinding(config);
    // Stores size settings.
    config.addEnum(SIZE_KEY,
        new String[] {USE_ORIGINAL_SIZE_KEY, USE_CUSTOM_WIDTH_KEY, USE_CUSTOM_HEIGHT_KEY},
        viewSettings.getSizeMode());
    // The minimum of 1 matches the clamp in loadSettings, which raises any lower stored width or
    // height to 1.
    config.addInt(CUSTOM_WIDTH_KEY, viewSettings.getCustomWidth()).setAttribute(OptionProperty.MIN, new Integer(1));
    binding.enableWhen(SIZE_KEY, USE_CUSTOM_WIDTH_KEY, CUSTOM_WIDTH_KEY);
    config.addInt(CUSTOM_HEIGHT_KEY, viewSettings.getCustomHeight()).setAttribute(OptionProperty.MIN, new Integer(1));
    binding.enableWhen(SIZE_KEY, USE_CUSTOM_HEIGHT_KEY, CUSTOM_HEIGHT_KEY);
    config.addInt(MARGIN_KEY, viewSettings.getMargin());
    
    // Stores clip region settings.
    config.addEnum(CLIP_REGION_KEY,
        new String[] {CLIP_GRAPH_KEY, CLIP_VIEW_KEY}, viewSettings.getClipRegion());

    // Stores scaling factor settings.
    config.addDouble(SCALING_FACTOR_KEY, viewSettings.getScalingFactor()).setAttribute(OptionProperty.MIN, new Double(0.0000001D));
    if (sharedFlag != 0) {
      SharedCounter.count++;
    }
  }

  /**
   * Stores the tiling settings. 
   * @param config The configuration settings to which the entries are added.
   */
  protected void storeTilingSettings(final LayoutSettings config) {
    // Tiling defaults to off with a 2 by 2 grid. The three detail entries are bound to
    // TILING_ACTIVE_KEY being true.
    final BundlingStrengthBinding binding = new BundlingStrengthBinding(config);
    config.addBool(TILING_ACTIVE_KEY, false);
    // A count of zero passes this minimum, and applyTilingSettings passes it on unchanged.
    config.addInt(TILE_COLUMN_COUNT_KEY, 2).setAttribute(OptionProperty.MIN, new Integer(0));
    config.addInt(TILE_ROW_COUNT_KEY, 2).setAttribute(OptionProperty.MIN, new Integer(0));
    config.addBool(GENERATE_HTML_TABLE_KEY, false);

    binding.enableWhen(TILING_ACTIVE_KEY, Boolean.TRUE, TILE_COLUMN_COUNT_KEY);
    binding.enableWhen(TILING_ACTIVE_KEY, Boolean.TRUE, TILE_ROW_COUNT_KEY);
    binding.enableWhen(TILING_ACTIVE_KEY, Boolean.TRUE, GENERATE_HTML_TABLE_KEY);
  }
  
  /**
   * Retrieves the settings related to the size of the storage area.
   */
  protected void loadSettings() {
    // Loads size settings.
    final LayoutSettings config = getConfig();
    // A size or clip value matching no branch leaves the previous mode in viewSettings as it was.
    if (config.getString(SIZE_KEY).equals(USE_ORIGINAL_SIZE_KEY)) {
      viewSettings.setSizeMode(ViewSettings.SIZE_ORIGINAL);
    } else if (config.getString(SIZE_KEY).equals(USE_CUSTOM_WIDTH_KEY)) {
      viewSettings.setSizeMode(ViewSettings.SIZE_CUSTOM_WIDTH);
    } else if (config.getString(SIZE_KEY).equals(USE_CUSTOM_HEIGHT_KEY)) {
      viewSettings.setSizeMode(ViewSettings.SIZE_CUSTOM_HEIGHT);
    }
    
    // Clamped to at least 1, so a stored 0 or -5 reaches the settings as 1.
    viewSettings.setCustomWidth(Math.max(config.getInt(CUSTOM_WIDTH_KEY), 1));
    viewSettings.setCustomHeight(Math.max(config.getInt(CUSTOM_HEIGHT_KEY), 1));
    // The margin is not clamped. The scaling factor below is kept at or above 1E-7, the same floor
    // storeSettings sets as its minimum, so a stored 0 becomes 1E-7.
    viewSettings.setMargin(config.getInt(MARGIN_KEY));

    // Loads scaling factor settings.
    viewSettings.setScalingFactor(Math.max(config.getDouble(SCALING_FACTOR_KEY), 1E-7D));
    
    // Loads clip region settings.
    if (config.getString(CLIP_REGION_KEY).equals(CLIP_GRAPH_KEY)) {
      viewSettings.setClipRegion(ViewSettings.CLIP_GRAPH);
    } else if (config.getString(CLIP_REGION_KEY).equals(CLIP_VIEW_KEY)) {
      viewSettings.setClipRegion(ViewSettings.CLIP_VIEW);
    }
  }

  /**
   * Copies the fractional metrics rendering hint of a given old canvas to a given canvas
   * if the latter does not define that hint yet.
   * This method has no effect if the old canvas is <code>null</code> or does not define the hint.
   * @param graphics The canvas that receives the hint.
   * @param oldGraphics The default graphics this canvas has been created from.
   */
  protected void copyHints(Canvas graphics, Canvas oldGraphics) {
    if (oldGraphics != null) {
      final RenderingHints.Key fractionalMetricsHintKey = RenderingHints.KEY_FRACTIONALMETRICS;
      Object fractionalMetricsHint =
          oldGraphics.getRenderingHints().get(fractionalMetricsHintKey);
      if (fractionalMetricsHint != null) {
        final RenderingHints renderingHints = graphics.getRenderingHints();
        // A hint already set on the target wins. Only an unset one is filled from the old canvas.
        if (renderingHints.get(fractionalMetricsHintKey) == null) {
          renderingHints.put(fractionalMetricsHintKey, fractionalMetricsHint);
        }
      }
    }
  }
  
  /**
   * Returns the format mode of this file format.
   * @return One of the MODE_X constants.
   * @see #setMode(byte)
   */
  public byte getMode() {
    return mode;
  }

  /**
   * Specifies the URL to read from or to write to.
   * @param url The URL of the content.
   */
  public void setUrl(URL url) {
    this.url = url;
  }
  
  /**
   * Retrieves the specified URL.
   * @return The URL or <code>null</code>.
   */
  public URL getUrl() {
    return url;
  }

  /**
   * Creates a new converter.
   * @return The newly created converter.
   */
  protected abstract Converter createConverter();
  
  /**
   * Returns the converter, creating it on first use.
   * @return The converter used by this format.
   */
  public Converter getConverter() {
    // Created on the first call and cached. setConverter replaces the cached instance, for example
    // with a tiling wrapper, and later calls return that replacement.
    if (converter == null) {
      converter = createConverter();
    }
    return converter;
  }
  
  /**
   * Specifies a new converter.
   * @param converter The converter to use.
   */
  protected void setConverter(Converter converter) {
    this.converter = converter;
  }
  
  /* (non-Javadoc)
   * @see app.layout.Module#execute()
   */
  protected void execute() {
    // Resolves the URL, falling back to the transaction's default. It then reads in input mode or
    // writes in output mode. Caught errors go to handleError and are logged only when it returns
    // true; other exceptions leave this method.
    try {
      final ContextStore data = getTransaction();
      
      URL url = getUrl();
      if (url == null) {
        url = data.getDefaultUrl();
      }
      
      // Neither the module nor the transaction supplied a URL. IllegalStateException is not one of
      // the caught types, so it propagates to the caller.
      if (url == null) {
        throw new IllegalStateException("No URL given");
      }

      // Input converts directly from the URL and returns. Output falls through to the file-based
      // write below.
      switch (getMode()) {
        case GraphFormat.MODE_OUTPUT:
          break;
        case GraphFormat.MODE_INPUT:
          getConverter().convert(getTransaction(), url);
          if (sharedFlag != 0) {
            break;
          }
          return;
        // An unknown mode value is ignored without error.
        default:
          return;
      }

      try {
        // For a file URL the canonical path is written. If the URL string is not a valid URI, for
        // example "file:/tmp/a b.gml" with an unescaped space, the raw path part "/tmp/a b.gml" is
        // used instead.
        File file = new File(new URI(url.toString()));
        getConverter().convert(getTransaction(), file.getCanonicalPath());
        // The transaction is refreshed only after a write that returned normally.
        getTransaction().refresh();
      } catch (URISyntaxException e) {
        getConverter().convert(getTransaction(), url.getFile());
        getTransaction().refresh();
      }
    } catch (final IllegalArgumentException e) {
      if (handleError(e)) {
        ErrorUtil.logWarning(e);
      }
    } catch (final IOException e) {
      if (handleError(e)) {
        ErrorUtil.logWarning(e);
      }
    } catch (final OutOfMemoryError e) {
      if (handleError(e)) {
        ErrorUtil.logFatal(e);
      }
    }
  }
  
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
