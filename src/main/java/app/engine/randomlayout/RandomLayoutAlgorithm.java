package app.engine.randomlayout;

import app.algorithms.LayoutGraphAdapter;
import app.engine.Layouter;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.awt.Rectangle;
import java.util.Random;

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

  /** @param seed The seed of the random positions. */
  public void setSeed(long seed) {
    this.seed = seed;
  }

  /**
   * Places every node at a random position inside the bounds (at the bounds' origin if it is
   * larger), removes the bends and puts the ports at the node centres. The component arranger
   * is not run, as it would move nodes out of the bounds.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final Random random = new Random(seed);
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final NodeLayout box = graph.getLayout(nc.node());
      box.setLocation(bounds.getX() + random.nextDouble() * Math.max(0, bounds.getWidth() - box.getWidth()),
          bounds.getY() + random.nextDouble() * Math.max(0, bounds.getHeight() - box.getHeight()));
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      final EdgeLayout layout = graph.getLayout(ec.current());
      layout.clearPoints();
      layout.setSourcePoint(0, 0);
      layout.setTargetPoint(0, 0);
    }
  }
}
