package app.algorithms.tree;

import app.algorithms.BundleDescriptor;
import app.engine.Layouter;

/**
 * How a tree layout routes its non-tree edges.
 */
public class EdgeRoutingConfig {
  private Layouter nonTreeEdgeRouter;
  private Object nonTreeEdgeSelectionKey;

  private final BundleDescriptor edgeBundling = new BundleDescriptor();

  /** @return A router that draws the marked edges as straight lines. */
  public Layouter createStraightLineRouter() {
    return null;
  }

  /** @return The bundling of the non-tree edges. */
  public BundleDescriptor getEdgeBundling() {
    return edgeBundling;
  }

  /** @return The router of the non-tree edges. */
  public Layouter getNonTreeEdgeRouter() {
    return nonTreeEdgeRouter;
  }

  /** @param nonTreeEdgeRouter The router of the non-tree edges. */
  public void setNonTreeEdgeRouter(Layouter nonTreeEdgeRouter) {
    this.nonTreeEdgeRouter = nonTreeEdgeRouter;
  }

  /** @return The key under which the non-tree edges are marked. */
  public Object getNonTreeEdgeSelectionKey() {
    return nonTreeEdgeSelectionKey;
  }

  /** @param nonTreeEdgeSelectionKey The key under which the non-tree edges are marked. */
  public void setNonTreeEdgeSelectionKey(Object nonTreeEdgeSelectionKey) {
    this.nonTreeEdgeSelectionKey = nonTreeEdgeSelectionKey;
  }
}
