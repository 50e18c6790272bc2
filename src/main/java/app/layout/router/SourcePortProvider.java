package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved source port constraints.
 */
class SourcePortProvider extends SavedDataProvider {
  SourcePortProvider(PolylineEdgeRouter router) {
    super(router);
  }

  DataSource own() {
    return PolylineEdgeRouter.getSavedEdgeLayoutC(router);
  }

  DataSource other() {
    return PolylineEdgeRouter.getSavedEdgeLayoutB(router);
  }
}
