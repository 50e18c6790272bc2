/*
 * Reads source group ids from the saved source descriptor, or from the saved target descriptor for
 * edges whose route flag is set.
 */
package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved source group ids.
 */
class SourceGroupProvider extends SavedDataProvider {
  SourceGroupProvider(PolylineEdgeRouter router) {
    super(router);
  }

  @Override
  DataSource own() {
    return PolylineEdgeRouter.getSavedSourceDescriptor(router);
  }

  @Override
  DataSource other() {
    return PolylineEdgeRouter.getSavedTargetDescriptor(router);
  }
}
