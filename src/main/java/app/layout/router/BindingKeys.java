package app.layout.router;

/**
 * Keys of the node lists of a cell.
 */
final class BindingKeys {
  /** The nodes whose halo contains the cell. */
  static final Object PREFERRED_KEY = new Object();
  /** The nodes with a fixed port in the cell. */
  static final Object FIXED_KEY = new Object();

  private BindingKeys() {
  }
}
