package app.convert;

import app.table.Canvas;
import app.table.ContextStore;

/**
 * Draws the current canvas of a graph into a file.
 */
public abstract class ViewportRenderer extends Converter {
  private boolean selectionPainting;

  /**
   * Creates an off-screen canvas for a graph, of the size of its current canvas.
   * @param graph The graph.
   * @return The new canvas.
   */
  public Canvas createCanvas(ContextStore graph) {
    final Canvas canvas = new Canvas(graph);
    if (graph.getCanvas() != null) {
      canvas.setSize(graph.getCanvas().getSize());
    }
    return canvas;
  }

  /** @return Whether selected elements are drawn differently. */
  public boolean isSelectionPainting() {
    return selectionPainting;
  }

  /** @param selectionPainting Whether selected elements are drawn differently. */
  public void setSelectionPainting(boolean selectionPainting) {
    this.selectionPainting = selectionPainting;
  }
}
