package app.layouter;

import app.engine.Layouter;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a core layouter on the edges marked under a key only.
 */
public class SelectionStage implements Layouter {
  /** The default key of the edge selection. */
  public static final Object SELECTION_KEY = "app.layouter.SelectionStage.SELECTION_KEY";

  private Object selectionKey = SELECTION_KEY;
  private boolean selectionOnly;
  private Layouter coreLayouter;

  /** @param selectionKey The key of the edge selection. */
  public void setSelectionKey(Object selectionKey) {
    this.selectionKey = selectionKey;
  }

  /** @param selectionOnly Whether only the marked edges are laid out. */
  public void setSelectionOnly(boolean selectionOnly) {
    this.selectionOnly = selectionOnly;
  }

  /** @param coreLayouter The core layouter. */
  public void setCoreLayouter(Layouter coreLayouter) {
    this.coreLayouter = coreLayouter;
  }

  /**
   * Runs the core; when selection-only is set and a provider is registered under the selection
   * key, the edges that it does not mark are hidden meanwhile.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final DataSource marked = selectionOnly ? graph.getDataAccessor(selectionKey) : null;
    final List<EdgeCursor> hidden = new ArrayList<>();
    if (marked != null) {
      for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
        if (!marked.getBool(ec.current())) {
          hidden.add(ec.current());
        }
      }
      for (EdgeCursor e : hidden) {
        graph.hide(e);
      }
    }
    try {
      coreLayouter.doLayout(graph);
    } finally {
      for (EdgeCursor e : hidden) {
        graph.unhide(e);
      }
    }
  }
}
