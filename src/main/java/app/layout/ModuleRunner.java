package app.layout;

import app.table.Canvas;
import app.table.ContextStore;
import app.util.ErrorUtil;

/**
 * Starts a module on a graph and a view, as a host does: an error of the run is logged when the
 * module's error handler asks for it, and the graph is refreshed afterwards.
 */
public class ModuleRunner implements Runnable {
  private final Module module;
  private final ContextStore graph;
  private final Canvas view;

  /**
   * Creates a runner.
   * @param module The module to start.
   * @param graph The graph to run it on.
   * @param view The view or <code>null</code>.
   */
  public ModuleRunner(Module module, ContextStore graph, Canvas view) {
    this.module = module;
    this.graph = graph;
    this.view = view;
  }

  /**
   * Starts the module, then refreshes the graph.
   */
  @Override
  public void run() {
    try {
      module.start(graph, view);
    } catch (RuntimeException e) {
      if (module.handleError(e)) {
        ErrorUtil.logWarning(e);
      }
    }
    new RefreshTask(this).run();
  }

  static ContextStore getTransaction(ModuleRunner runner) {
    return runner.graph;
  }
}
