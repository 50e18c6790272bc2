/*
 * Turns each integer zoom value carried by a property change into a percent string with one
 * decimal digit and selects it in the zoom combo of the ZoomControl.
 */
package app.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for updating the zoom combo values in {@link ZoomControl}.
 */
class ZoomComboListener implements PropertyChangeListener {

  private final ZoomControl zoomControl;

  ZoomComboListener( ZoomControl zoomControl ) {
    super();
    this.zoomControl = zoomControl;
  }

  public void propertyChange( PropertyChangeEvent evt ) {
    int factor = ((Number)evt.getNewValue()).intValue();
    // Treats the value as tenths of a percent, so 1255 gives "125" + "." + "5" + "%" = "125.5%".
    String value = String.valueOf(factor/10) + "." + String.valueOf(factor%10) + "%";
    ZoomControl.getZoomCombo( zoomControl ).setSelectedItem(value);
  }
  
}
