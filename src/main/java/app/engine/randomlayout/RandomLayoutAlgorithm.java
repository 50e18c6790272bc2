package app.engine.randomlayout;

import app.algorithms.LayoutGraphAdapter;
import app.engine.Layouter;
import app.graph.LayoutGraph;

import java.awt.Rectangle;

/**
 * Places every node at a random position inside the bounds.
 */
public class RandomLayoutAlgorithm implements Layouter {
  private Rectangle bounds = new Rectangle(0, 0, 500, 500);
  private long seed;

  private final LayoutGraphAdapter adapter = new LayoutGraphAdapter();

  /** @return The component arranger. */
  public Object getAdapter() {
    return adapter;
  }

  /** @return The area the nodes are placed in. */
  public Rectangle getBounds() {
    return bounds;
  }

  /** @param bounds The area the nodes are placed in. */
  public void setBounds(Rectangle bounds) {
    this.bounds = bounds;
  }

  /** @return The seed of the random positions. */
  public long getSeed() {
    return seed;
  }

  /** @param seed The seed of the random positions. */
  public void setSeed(long seed) {
    this.seed = seed;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
