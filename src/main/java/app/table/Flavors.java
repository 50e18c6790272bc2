package app.table;

import java.awt.datatransfer.DataFlavor;

/**
 * Data flavours of the editor.
 */
public final class Flavors {
  private static final DataFlavor NODE_FLAVOR =
      new DataFlavor(NodeData.class, "node");

  private Flavors() {
  }

  /** @return The one flavour of node data. */
  public static DataFlavor nodeFlavor() {
    return NODE_FLAVOR;
  }
}
