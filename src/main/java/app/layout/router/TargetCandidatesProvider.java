/*
 * Mirrors SourceCandidatesProvider: it reads the saved route descriptor, or the saved bend
 * descriptor for edges whose route flag is set.
 */
package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved target port candidates.
 */
class TargetCandidatesProvider extends SavedDataProvider {
  TargetCandidatesProvider(PolylineEdgeRouter router) {
    super(router);
  }

  @Override
  DataSource own() {
    return PolylineEdgeRouter.getSavedRouteDescriptor(router);
  }

  @Override
  DataSource other() {
    return PolylineEdgeRouter.getSavedBendDescriptor(router);
  }
}
