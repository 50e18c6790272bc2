package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved target port constraints.
 */
class TargetPortProvider extends SavedDataProvider {
  TargetPortProvider(PolylineEdgeRouter router) {
    super(router);
  }

  DataSource own() {
    return PolylineEdgeRouter.getSavedEdgeLayoutB(router);
  }

  DataSource other() {
    return PolylineEdgeRouter.getSavedEdgeLayoutC(router);
  }
}
