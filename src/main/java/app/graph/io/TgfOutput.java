package app.graph.io;

import app.convert.Converter;
import app.convert.TgfConverter;
import app.option.LayoutSettings;

/**
 * Module implementation that exports content to a file in TGF format.
 */
public class TgfOutput extends GraphFormat {

	/** Name of the attribute specifying whether no node labels are written. */
	static final String IGNORE_NODE_LABELS_KEY = "IGNORE_NODE_LABELS";
	/** Name of the attribute specifying whether no edge labels are written. */
	static final String IGNORE_EDGE_LABELS_KEY = "IGNORE_EDGE_LABELS";

	/**
	 * Creates the <code>TgfOutput</code> instance.
	 */
	public TgfOutput() {
		super("TGF_OUTPUT");
		setMode(GraphFormat.MODE_OUTPUT);
		// Created disabled. Output mode routes execute through the file-based write path.
		setEnabled(false);
	}

  /* (non-Javadoc)
   * @see app.layout.Module#createConfig()
   */
  protected LayoutSettings createConfig() {
    final LayoutSettings config = new LayoutSettings(getName());
    
    config.addBool(IGNORE_NODE_LABELS_KEY, false);
    config.addBool(IGNORE_EDGE_LABELS_KEY, false);

    return config;
  }

  /* (non-Javadoc)
   * @see app.layout.Module#onBegin()
   */
  protected void onBegin() {
    // Copies the label options onto the converter before the run. getConverter creates the
    // converter here if it does not exist yet.
    final LayoutSettings config = getConfig();
    
    // The cast holds because createConverter returns a TgfConverter and this class never replaces
    // the converter.
    final TgfConverter tgfConverter = (TgfConverter) getConverter();
    tgfConverter.setIgnoreNodeLabels(config.getBool(IGNORE_NODE_LABELS_KEY));
    tgfConverter.setIgnoreEdgeLabels(config.getBool(IGNORE_EDGE_LABELS_KEY));
  }
  
	/**
	 * Creates a new <code>TgfConverter</code>.
	 * @return A <code>TgfConverter</code> instance.
	 */
	protected Converter createConverter() {
		return new TgfConverter();
	}

}

// kate: tab-width 2;
// vim: set shiftwidth=2:
