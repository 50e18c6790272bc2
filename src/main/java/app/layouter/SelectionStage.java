package app.layouter;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Runs a core layouter on the edges marked under a key only.
 */
public class SelectionStage implements Layouter {
  /** The default key of the edge selection. */
  public static final Object SELECTION_KEY = "app.layouter.SelectionStage.SELECTION_KEY";

  private Object selectionKey = SELECTION_KEY;
  private boolean selectionOnly;
  private Layouter coreLayouter;

  /** @return The key of the edge selection. */
  public Object getSelectionKey() {
    return selectionKey;
  }

  /** @param selectionKey The key of the edge selection. */
  public void setSelectionKey(Object selectionKey) {
    this.selectionKey = selectionKey;
  }

  /** @return Whether only the marked edges are laid out. */
  public boolean isSelectionOnly() {
    return selectionOnly;
  }

  /** @param selectionOnly Whether only the marked edges are laid out. */
  public void setSelectionOnly(boolean selectionOnly) {
    this.selectionOnly = selectionOnly;
  }

  /** @return The core layouter. */
  public Layouter getCoreLayouter() {
    return coreLayouter;
  }

  /** @param coreLayouter The core layouter. */
  public void setCoreLayouter(Layouter coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
