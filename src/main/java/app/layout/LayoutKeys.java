package app.layout;

/**
 * Keys of the per-edge data that the layout tools write and the routers read.
 */
public final class LayoutKeys {
  /** Group ids of the source ends of edges. */
  public static final Object SOURCE_GROUP_KEY = "app.layout.LayoutKeys.SOURCE_GROUP_KEY";
  /** Group ids of the target ends of edges. */
  public static final Object TARGET_GROUP_KEY = "app.layout.LayoutKeys.TARGET_GROUP_KEY";
  /** Port constraints of the source ends of edges. */
  public static final Object SOURCE_PORT_KEY = "app.layout.LayoutKeys.SOURCE_PORT_KEY";
  /** Port constraints of the target ends of edges. */
  public static final Object TARGET_PORT_KEY = "app.layout.LayoutKeys.TARGET_PORT_KEY";
  /** Collections of alternative port constraints of the source ends of edges. */
  public static final Object SOURCE_CANDIDATES_KEY = "app.layout.LayoutKeys.SOURCE_CANDIDATES_KEY";
  /** Collections of alternative port constraints of the target ends of edges. */
  public static final Object TARGET_CANDIDATES_KEY = "app.layout.LayoutKeys.TARGET_CANDIDATES_KEY";

  private LayoutKeys() {
  }
}
