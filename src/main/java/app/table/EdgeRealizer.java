package app.table;

/**
 * Provides a mode to edit a context at a point of a view.
 */
public interface EdgeRealizer {
  /**
   * Returns a mode that edits the context at a point.
   * @param context The edit context.
   * @param view The view.
   * @param x The x coordinate.
   * @param y The y coordinate.
   * @param hint Information about the hit.
   * @return The mode or <code>null</code>.
   */
  Mode beginEdit(EdgeLabelList context, Canvas view, double x, double y, Hint hint);
}
