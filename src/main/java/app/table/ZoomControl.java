package app.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A combo box that shows and sets the zoom of a canvas. A value such as "150%" or "150.0%"
 * zooms the canvas; a zoom change of the canvas shows up in the combo.
 */
public class ZoomControl extends JPanel {
  private final JComboBox zoomCombo =
      new JComboBox(new String[] {"25%", "50%", "100%", "150%", "200%", "400%"});

  /**
   * Creates a control bound to a canvas.
   * @param canvas The canvas.
   */
  public ZoomControl(final Canvas canvas) {
    zoomCombo.setEditable(true);
    final ZoomComboListener listener = new ZoomComboListener(this);
    listener.propertyChange(new PropertyChangeEvent(canvas, Canvas.ZOOM_PROPERTY, null,
        Long.valueOf(Math.round(canvas.getZoom() * 1000))));
    zoomCombo.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        final String text = String.valueOf(zoomCombo.getSelectedItem()).replace("%", "").trim();
        double zoom;
        try {
          zoom = Double.parseDouble(text) / 100;
        } catch (NumberFormatException ex) {
          zoom = Double.NaN;
        }
        if (!(zoom > 0) || Double.isInfinite(zoom)) {
          // An entry that is not a positive number keeps the zoom, and the combo shows it again.
          listener.propertyChange(new PropertyChangeEvent(canvas, Canvas.ZOOM_PROPERTY, null,
              Long.valueOf(Math.round(canvas.getZoom() * 1000))));
        } else if (Math.round(zoom * 1000) != Math.round(canvas.getZoom() * 1000)) {
          // The combo shows per mille steps, so a shown value equal to the zoom is no change.
          canvas.setZoom(zoom);
        }
      }
    });
    canvas.addPropertyChangeListener(Canvas.ZOOM_PROPERTY, listener);
    add(zoomCombo);
  }

  /**
   * Returns the combo box of a control.
   * @param control The control.
   * @return The combo box.
   */
  static JComboBox getZoomCombo(ZoomControl control) {
    return control.zoomCombo;
  }
}
