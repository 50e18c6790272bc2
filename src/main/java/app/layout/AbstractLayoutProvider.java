package app.layout;

import app.engine.Layouter;
import app.graph.DataSource;
import app.table.ContextStore;
import app.table.EdgeStyle;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Base of the layout modules: it runs layouters on the graph of the current run and saves and
 * restores the data registered under a key.
 */
public abstract class AbstractLayoutProvider extends Module {
  /** Per key, a stack of the data sources that were registered before a backup. */
  private final Map backups = new HashMap();

  /**
   * Creates a layout module.
   * @param name The name.
   */
  protected AbstractLayoutProvider(String name) {
    super(name);
  }

  /**
   * Runs a layouter on the graph of the current run and returns when it is done.
   * @param layouter The layouter.
   * @throws IllegalStateException outside a run.
   */
  protected void launchLayouter(Layouter layouter) {
    final ContextStore graph = getTransaction();
    if (graph == null) {
      throw new IllegalStateException(getName() + " is not running");
    }
    layouter.doLayout(graph);
  }

  /**
   * Saves the data source registered under a key, so that {@link #restoreData} can put it back.
   * @param graph The graph.
   * @param key The key.
   */
  protected void backupData(ContextStore graph, Object key) {
    Deque stack = (Deque) backups.get(key);
    if (stack == null) {
      stack = new ArrayDeque();
      backups.put(key, stack);
    }
    stack.push(Optional.ofNullable(graph.getDataAccessor(key)));
  }

  /**
   * Puts back the data source saved last for a key, or removes the key if there was none. Does
   * nothing if nothing was saved.
   * @param graph The graph.
   * @param key The key.
   */
  protected void restoreData(ContextStore graph, Object key) {
    final Deque stack = (Deque) backups.get(key);
    if (stack == null || stack.isEmpty()) {
      return;
    }
    final Optional saved = (Optional) stack.pop();
    if (saved.isPresent()) {
      graph.addDataAccessor(key, (DataSource) saved.get());
    } else {
      graph.removeDataAccessor(key);
    }
  }

  /**
   * Returns the path finder that routes edges for this module.
   * @return The path finder or <code>null</code> for the default.
   */
  Layouter getPathFinder() {
    return null;
  }

  /**
   * Returns the routing style of this module.
   * @return The style or <code>null</code> for the default.
   */
  EdgeStyle getEdgeStyle() {
    return null;
  }
}
