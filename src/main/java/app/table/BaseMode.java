package app.table;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Skeleton of a mode: an enabled flag, an active flag and its listeners.
 */
public abstract class BaseMode implements Mode {
  private boolean enabled = true;

  private final PropertyChangeSupport support = new PropertyChangeSupport(this);
  private boolean active;

  @Override
  public void start() {
    setActive(true);
  }

  @Override
  public void handle(PointerEvent event) {
  }

  @Override
  public void cancel() {
    setActive(false);
  }

  @Override
  public boolean isActive() {
    return active;
  }

  /**
   * Changes the active state and tells the listeners.
   * @param active The new state.
   */
  protected void setActive(boolean active) {
    final boolean old = this.active;
    this.active = active;
    support.firePropertyChange("active", old, active);
  }

  @Override
  public void addModeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  @Override
  public void removeModeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }

  /** @return Whether the mode may start. */
  public boolean isEnabled() {
    return enabled;
  }

  /** @param enabled Whether the mode may start. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
