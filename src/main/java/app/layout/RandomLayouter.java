package app.layout;

import app.algorithms.LayoutGraphAdapter;
import app.engine.randomlayout.RandomLayoutAlgorithm;

/** Lays out the graph using the random layout algorithm. */
public class RandomLayouter extends AbstractLayoutProvider {
  private RandomLayoutAlgorithm algorithm;

  public RandomLayouter() {
    super("Random");
  }

  @Override
  public void onBegin() {
    algorithm = new RandomLayoutAlgorithm();
    ((LayoutGraphAdapter) algorithm.getAdapter()).setStyle((byte) 8);
    // Without a view, the algorithm keeps its own default bounds.
    if (getDataView() != null) {
      algorithm.setBounds(getDataView().getVisibleRect());
    }
  }

  @Override
  public void onReset() {}

  @Override
  public void execute() {
    // Seeded from the clock, so each run gives a different layout. execute needs onBegin to have
    // run first.
    algorithm.setSeed(System.currentTimeMillis());
    launchLayouter(algorithm);
  }
}
