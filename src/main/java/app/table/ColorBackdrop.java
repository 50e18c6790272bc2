package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A backdrop that fills the area of its canvas with one colour.
 */
public class ColorBackdrop implements Backdrop {
  private Canvas canvas;
  private Color color = Color.WHITE;

  /**
   * Creates a white backdrop bound to a canvas.
   * @param canvas The canvas.
   */
  public ColorBackdrop(Canvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Binds this backdrop to a canvas.
   * @param canvas The canvas.
   */
  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  /** @return The canvas this backdrop is bound to. */
  public Canvas getCanvas() {
    return canvas;
  }

  /** @param color The colour. */
  public void setColor(Color color) {
    this.color = color;
  }

  @Override
  public void paint(Graphics2D g, Rectangle area) {
    g.setColor(color);
    g.fill(area);
  }
}
