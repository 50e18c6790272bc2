package app.graph.io;

import app.convert.Converter;
import app.convert.TilingConverter;
import app.convert.ViewportRenderer;
import app.option.LayoutSettings;
import app.table.Canvas;

/**
 * Abstract generic base class for file formats that use a <code>ViewportRenderer</code>.
 */
public abstract class ViewportFormat extends GraphFormat {
  /** Name of the attribute for specifying that selections are to be drawn. */
  protected static final String SELECTION_PAINTING_KEY = "SELECTION_PAINTING";
  
  /**
   * Creates the <code>ViewportFormat</code> using a given name, description and help text.
   * @param name The display name of this module.
   * @param description A short description.
   * @param helpText An optional help text.
   */
  protected ViewportFormat(String name, String description, String helpText) {
    // Viewport formats are always output modules and start disabled.
    super(name, description, helpText);
    setMode(GraphFormat.MODE_OUTPUT);
    setEnabled(false);
  }
  
  /**
   * Creates the <code>ViewportFormat</code> instance using a given name.
   * @param name The display name of this module.
   */
  protected ViewportFormat(String name) {
    super(name);
    setMode(GraphFormat.MODE_OUTPUT);
    setEnabled(false);
  }

  /**
   * Stores painting of selection.
   * @param config The configuration settings to which the entries are added.
   */
  protected void storeSelectionPainting(final LayoutSettings config) {
    config.addBool(SELECTION_PAINTING_KEY, false);
  }
  
  /* (non-Javadoc)
   * @see app.graph.io.GraphFormat#configureGraphics(app.table.Canvas, app.table.Canvas)
   */
  protected void configureGraphics(Canvas graphics, Canvas oldGraphics) {
    // The new canvas is made non-opaque before the base class loads settings and copies hints onto
    // it.
    graphics.setOpaque(false);
    super.configureGraphics(graphics, oldGraphics);
  }

  /**
   * Turns on and off the selection painting for this module.
   */
  protected void applySelectionPainting() {
    // Casts the current converter to ViewportRenderer. Call this before applyTilingSettings, which
    // may replace the converter with a TilingConverter wrapper.
    final LayoutSettings config = getConfig();
    ((ViewportRenderer) getConverter()).setSelectionPainting(config.getBool(SELECTION_PAINTING_KEY));
  }

  /**
   * Sets up tiling, i.e., wraps the current converter with a {@link TilingConverter}.
   */
  protected void applyTilingSettings() {
    final LayoutSettings config = getConfig();

    // The converter is wrapped only when tiling is active. The wrapper stays cached until the
    // subclass restores its renderer after writing.
    if (config.getBool(TILING_ACTIVE_KEY)) {
      final TilingConverter tilingConverter = new TilingConverter(getConverter());
      tilingConverter.setColumnCount(config.getInt(TILE_COLUMN_COUNT_KEY));
      tilingConverter.setRowCount(config.getInt(TILE_ROW_COUNT_KEY));
      tilingConverter.setGenerateHtmlTable(config.getBool(GENERATE_HTML_TABLE_KEY));
      setConverter(tilingConverter);
    }
  }

  /**
   * Creates a new {@link ViewportRenderer}.
   * @return The newly created renderer.
   */
  protected abstract ViewportRenderer createRenderer();
  
  /* (non-Javadoc)
   * @see app.graph.io.GraphFormat#createConverter()
   */
  protected Converter createConverter() {
    // The converter of every viewport format is its renderer.
    return createRenderer();
  }
  
}

// kate: tab-width 2;
// vim: set shiftwidth=2:
