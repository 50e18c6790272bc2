package app.graph.io;

import app.convert.Converter;
import app.convert.GmlConverter;

/**
 * Module implementation that imports content from a file in GML format.
 */
public class GmlInput extends GraphFormat {

  /**
   * Creates a new <code>GmlInput</code> instance.
   */
  public GmlInput() {
    super("GMLInput");
    // Input mode makes execute convert straight from the URL and return.
    setMode(GraphFormat.MODE_INPUT);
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
