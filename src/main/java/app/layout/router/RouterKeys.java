package app.layout.router;

/**
 * Keys of the data of the router stages.
 */
final class RouterKeys {
  /** The bundle of each edge. */
  static final Object BUNDLE_KEY = "app.layout.router.RouterKeys.BUNDLE_KEY";
  /** The layout descriptor of each edge. */
  static final Object EDGE_DESCRIPTOR_KEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";

  private RouterKeys() {
  }
}
