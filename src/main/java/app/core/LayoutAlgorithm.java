package app.core;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * A layout algorithm that keeps the nodes and runs a delegate step on the edges.
 */
public abstract class LayoutAlgorithm implements Layouter {
  private boolean enabled;

  private Layouter delegate;

  /** Creates the delegate. */
  public void init() {
    delegate = createDelegate();
  }

  /**
   * Creates the delegate step.
   * @return The delegate.
   */
  protected abstract Layouter createDelegate();

  /** @return The delegate step. */
  public Object getDelegate() {
    return delegate;
  }

  /** @return Whether the delegate runs. */
  public boolean isEnabled() {
    return enabled;
  }

  /** @param enabled Whether the delegate runs. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Leaves the nodes where they are and runs the delegate step if it is enabled.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    if (enabled && delegate != null) {
      delegate.doLayout(graph);
    }
  }
}
