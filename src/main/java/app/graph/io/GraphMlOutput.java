package app.graph.io;

import app.convert.Converter;
import app.convert.GraphMlConverter;

/**
 * Module implementation that exports content to a file in GraphML format.
 */
public class GraphMlOutput extends GraphFormat {
  
  /** Name for specifying whether the DTD is to be exported or not. */
  public static final String WRITE_DTD_KEY = "WRITE_DTD";
  /** Name for specifying whether the XML schema is to be exported or not. */
  public static final String WRITE_XML_SCHEMA_KEY = "WRITE_XML_SCHEMA";
  /** Name for specifying whether graphical attributes should be exported or not. */
  public static final String IGNORE_GRAPHICS_KEY = "IGNORE_GRAPHICS";
  /** Name for specifying whether embedded resources should be written. */
  public static final String WRITE_EMBEDDED_RESOURCES_KEY = "WRITE_EMBEDDED_RESOURCES";

  /**
   * Creates a new <code>GraphMlOutput</code> instance.
   */
  public GraphMlOutput() {
    super("GraphMLOutput");
    // Output mode sends execute through the file branch, which writes to the canonical path of a
    // file URL.
    setMode(GraphFormat.MODE_OUTPUT);
  }

  /**
   * Creates a new <code>GraphMlConverter</code>.
   * @return A <code>GraphMlConverter</code> instance.
   */
  protected Converter createConverter() {
    // A new converter per call. getConverter keeps the first one, so this runs once unless the
    // cached converter is cleared with setConverter(null).
    return new GraphMlConverter();
  }

}

// kate: tab-width 2;
// vim: set shiftwidth=2:
