package app.table;

import java.beans.PropertyChangeListener;

/**
 * An interaction mode of a view. It fires the property "active" when it starts and ends.
 */
public interface Mode {
  /** Starts the mode. */
  void start();

  /**
   * Receives a pointer event.
   * @param event The event.
   */
  void handle(PointerEvent event);

  /** Ends the mode without result. */
  void cancel();

  /** @return Whether the mode is running. */
  boolean isActive();

  /**
   * Adds a listener for the "active" property.
   * @param listener The listener.
   */
  void addModeListener(PropertyChangeListener listener);

  /**
   * Removes a listener.
   * @param listener The listener.
   */
  void removeModeListener(PropertyChangeListener listener);
}
