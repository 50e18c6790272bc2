package app.layout;

/**
 * Updates the runner's transaction when run.
 */
class RefreshTask implements Runnable {
  private final ModuleRunner runner;

  RefreshTask(ModuleRunner runner) {
    this.runner = runner;
  }

  public void run() {
    // Resolves the transaction through ModuleRunner each time it runs, then updates it.
    ModuleRunner.getTransaction(runner).refresh();
  }
}
