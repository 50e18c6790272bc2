package app.graph.io;

import app.convert.Converter;
import app.convert.GmlConverter;

/**
 * Module implementation that exports content to a file in GML format.
 */
public class GmlOutput extends GraphFormat {

  /**
   * Creates a new <code>GmlOutput</code> instance.
   */
  public GmlOutput() {
    super("GMLOutput");
    setMode(GraphFormat.MODE_OUTPUT);
    // Created disabled. Output mode routes execute through the file-based write path.
    setEnabled(false);
  }

  /* (non-Javadoc)
   * @see app.graph.io.GraphFormat#createConverter()
   */
  protected Converter createConverter() {
    return new GmlConverter();
  }

}

// kate: tab-width 2;
// vim: set shiftwidth=2:
