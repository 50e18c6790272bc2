package app.table;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A combo box that shows and sets the zoom of a canvas.
 */
public class ZoomControl extends JPanel {
  private final JComboBox zoomCombo = new JComboBox();

  /**
   * Returns the combo box of a control.
   * @param control The control.
   * @return The combo box.
   */
  static JComboBox getZoomCombo(ZoomControl control) {
    return control.zoomCombo;
  }
}
