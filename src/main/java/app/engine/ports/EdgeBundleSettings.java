package app.engine.ports;

import app.layoutbase.context.NodeContext;

/**
 * Places the two halves of the children, each by its own descriptor.
 */
public class EdgeBundleSettings extends NodeContext {
  private final EdgeConstants mode;
  private final NodeContext first;
  private final NodeContext second;

  /**
   * Creates the settings.
   * @param mode How the halves are placed.
   * @param first The descriptor of the first half.
   * @param second The descriptor of the second half.
   */
  public EdgeBundleSettings(EdgeConstants mode, NodeContext first, NodeContext second) {
    this.mode = mode;
    this.first = first;
    this.second = second;
  }
}
