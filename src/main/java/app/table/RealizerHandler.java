package app.table;

/**
 * Processes a view when its realizer configuration changes.
 */
public interface RealizerHandler {
  /**
   * Processes a view.
   * @param view The view.
   */
  void apply(GraphView view);
}
