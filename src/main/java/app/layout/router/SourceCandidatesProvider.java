/*
 * Reads source port candidates from the saved bend descriptor, or from the saved route descriptor
 * for edges whose route flag is set.
 */
package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved source port candidates.
 */
class SourceCandidatesProvider extends SavedDataProvider {
  SourceCandidatesProvider(PolylineEdgeRouter router) {
    super(router);
  }

  @Override
  DataSource own() {
    return PolylineEdgeRouter.getSavedBendDescriptor(router);
  }

  @Override
  DataSource other() {
    return PolylineEdgeRouter.getSavedRouteDescriptor(router);
  }
}
