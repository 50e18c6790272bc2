package app.layout;

import app.engine.LayoutGraphAdapter;
import app.engine.randomlayout.RandomLayoutAlgorithm;

/** Lays out the graph using the random layout algorithm. */
public class RandomLayouter extends AbstractLayoutProvider {
  private RandomLayoutAlgorithm timeSource;

  public RandomLayouter() {
    super("Random");
  }

  @Override
  public void initialize() {
    timeSource = new RandomLayoutAlgorithm();
    ((LayoutGraphAdapter) timeSource.getAdapter()).setFlags((byte) 8);
    // Without a view, the algorithm keeps its own default bounds.
    if (getView() != null) {
      timeSource.setBounds(getView().getVisibleRect());
    }
  }

  @Override
  public void onReset() {}

  @Override
  public void doLayout() {
    // Seeded from the clock, so each run gives a different layout. doLayout needs initialize to
    // have run first.
    timeSource.setSeed(System.currentTimeMillis());
    launchLayouter(timeSource);
  }
}
