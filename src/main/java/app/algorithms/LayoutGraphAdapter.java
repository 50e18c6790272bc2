package app.algorithms;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Arranges the connected components of a graph.
 */
public class LayoutGraphAdapter implements Layouter {
  private byte style;

  /** @return The arrangement style. */
  public byte getStyle() {
    return style;
  }

  /** @param style The arrangement style. */
  public void setStyle(byte style) {
    this.style = style;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
