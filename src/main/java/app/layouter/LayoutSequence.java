package app.layouter;

import app.engine.Layouter;
import app.graph.LayoutGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs layouters one after another.
 */
public class LayoutSequence implements Layouter {
  private final List layouters = new ArrayList();

  /**
   * Appends a layouter.
   * @param layouter The layouter.
   */
  public void appendLayouter(Layouter layouter) {
    layouters.add(layouter);
  }

  @Override
  public void doLayout(LayoutGraph graph) {
    for (int i = 0; i < layouters.size(); i++) {
      ((Layouter) layouters.get(i)).doLayout(graph);
    }
  }
}
