package app.table;

import java.awt.Cursor;

/**
 * A mode that a {@link CompositeInputMode} asks whether it handles an event.
 */
public interface InputMode extends Mode {
  /**
   * Hands the mode its view, owner and edit context before it is asked.
   * @param view The view or <code>null</code>.
   * @param owner The owner or <code>null</code>.
   * @param context The edit context or <code>null</code>.
   */
  void prepare(Canvas view, EdgeRealizer owner, EdgeLabelList context);

  /**
   * Returns whether the mode has something at a point.
   * @param x The x coordinate.
   * @param y The y coordinate.
   * @return <code>true</code> if it is hit.
   */
  boolean isHit(double x, double y);

  /**
   * Returns whether the mode takes an event.
   * @param event The event.
   * @return <code>true</code> if it does.
   */
  boolean accepts(PointerEvent event);

  /**
   * Returns the cursor the mode wants at an event.
   * @param event The event.
   * @return The cursor or <code>null</code> for no preference.
   */
  Cursor cursorFor(PointerEvent event);
}
