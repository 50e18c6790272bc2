/*
 * Reads source port constraints from getSavedEdgeLayoutC, or from getSavedEdgeLayoutB for edges
 * whose route flag is set.
 */
package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved source port constraints.
 */
class SourcePortProvider extends SavedDataProvider {
  SourcePortProvider(PolylineEdgeRouter router) {
    super(router);
  }

  @Override
  DataSource own() {
    return PolylineEdgeRouter.getSavedEdgeLayoutC(router);
  }

  @Override
  DataSource other() {
    return PolylineEdgeRouter.getSavedEdgeLayoutB(router);
  }
}
