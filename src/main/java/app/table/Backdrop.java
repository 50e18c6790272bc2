package app.table;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints the background of a canvas.
 */
public interface Backdrop {
  /**
   * Paints the background.
   * @param g The graphics in device coordinates.
   * @param area The device area to cover.
   */
  void paint(Graphics2D g, Rectangle area);
}
