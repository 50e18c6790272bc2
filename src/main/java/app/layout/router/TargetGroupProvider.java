package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved target group ids.
 */
class TargetGroupProvider extends SavedDataProvider {
  TargetGroupProvider(PolylineEdgeRouter router) {
    super(router);
  }

  DataSource own() {
    return PolylineEdgeRouter.getSavedTargetDescriptor(router);
  }

  DataSource other() {
    return PolylineEdgeRouter.getSavedSourceDescriptor(router);
  }
}
