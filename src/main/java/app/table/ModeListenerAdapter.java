package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the active child of a composite mode and clears it when the child ends.
 */
class ModeListenerAdapter implements PropertyChangeListener {
  private final CompositeInputMode outer;

  ModeListenerAdapter(CompositeInputMode outer, Object unused) {
    this.outer = outer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("active".equals(evt.getPropertyName()) && Boolean.FALSE.equals(evt.getNewValue())) {
      ((Mode) evt.getSource()).removeModeListener(this);
      CompositeInputMode.setActiveMode(outer, null);
    }
  }
}
