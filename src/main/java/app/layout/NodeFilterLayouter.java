package app.layout;

import app.core.LayoutAlgorithm;
import app.core.LayoutOptions;
import app.engine.Layouter;

/**
 * Leaves the nodes where they are and runs the parallel edge step.
 */
class NodeFilterLayouter extends LayoutAlgorithm {
  private final AbstractLayoutProvider provider;

  NodeFilterLayouter(AbstractLayoutProvider provider) {
    this.provider = provider;
  }

  @Override
  protected Layouter createDelegate() {
    return new LayoutOptions();
  }
}
