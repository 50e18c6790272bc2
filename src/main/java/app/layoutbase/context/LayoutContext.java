package app.layoutbase.context;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * A tree layouter. Each node places its children by the {@link NodeContext} found for it under
 * {@link #CALLBACK_KEY} or {@link #SELECTION_KEY}.
 */
public class LayoutContext implements Layouter {
  /** The key of the node map of descriptors. */
  public static final Object SELECTION_KEY = "app.layoutbase.context.LayoutContext.SELECTION_KEY";
  /** The key of the descriptor callback. */
  public static final Object CALLBACK_KEY = "app.layoutbase.context.LayoutContext.CALLBACK_KEY";

  /**
   * Lays out a tree or forest.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
