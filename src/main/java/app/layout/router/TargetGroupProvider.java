/*
 * Mirrors SourceGroupProvider: it reads the saved target descriptor, or the saved source
 * descriptor for edges whose route flag is set.
 */
package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the saved target group ids.
 */
class TargetGroupProvider extends SavedDataProvider {
  TargetGroupProvider(PolylineEdgeRouter router) {
    super(router);
  }

  @Override
  DataSource own() {
    return PolylineEdgeRouter.getSavedTargetDescriptor(router);
  }

  @Override
  DataSource other() {
    return PolylineEdgeRouter.getSavedSourceDescriptor(router);
  }
}
