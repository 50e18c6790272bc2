package app.graph.io;

import app.convert.Converter;
import app.convert.GraphMlConverter;

/**
 * Module implementation that imports content from a file in GraphML format.
 */
public class GraphMlInput extends GraphFormat {
  
  /** Name for specifying whether the document is validated. */
  public static final String VALIDATION_KEY = "VALIDATION";

  /**
   * Creates a new <code>GraphMlInput</code> instance.
   */
  public GraphMlInput() {
    super("GraphMLInput");
    // Input mode makes execute read directly from the URL.
    setMode(GraphFormat.MODE_INPUT);
  }

  /**
   * Creates a new <code>GraphMlConverter</code>.
   * @return A <code>GraphMlConverter</code> instance.
   */
  protected Converter createConverter() {
    // Each call yields a new converter, and GraphFormat caches the first one returned.
    return new GraphMlConverter();
  }

}

// kate: tab-width 2;
// vim: set shiftwidth=2:
