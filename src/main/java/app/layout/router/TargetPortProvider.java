/*
 * Mirrors SourcePortProvider: it reads getSavedEdgeLayoutB, or getSavedEdgeLayoutC for edges whose
 * route flag is set.
 */
package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved target port constraints.
 */
class TargetPortProvider extends SavedDataProvider {
  TargetPortProvider(PolylineEdgeRouter router) {
    super(router);
  }

  @Override
  DataSource own() {
    return PolylineEdgeRouter.getSavedEdgeLayoutB(router);
  }

  @Override
  DataSource other() {
    return PolylineEdgeRouter.getSavedEdgeLayoutC(router);
  }
}
