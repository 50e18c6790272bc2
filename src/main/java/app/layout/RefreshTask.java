package app.layout;

/**
 * Updates the runner's transaction when run.
 */
class RefreshTask implements Runnable {
  private final ModuleRunner transaction;

  RefreshTask(ModuleRunner transaction) {
    this.transaction = transaction;
  }

  public void run() {
    // Resolves the transaction through ModuleRunner each time it runs, then updates it.
    ModuleRunner.getTransaction(transaction).refresh();
  }
}
