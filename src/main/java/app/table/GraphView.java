package app.table;

/**
 * An element whose drawing is given by a realizer configuration.
 */
public class GraphView {
  /** The configuration in use. */
  RealizerConfig currentConfig = NodeRealizerRegistry.getInstance().getDefaultConfig();

  /** Rebuilds what is derived from the configuration. */
  void updateRealizers() {
  }

  /** Tells the views of this element to repaint. */
  void updateView() {
  }
}
