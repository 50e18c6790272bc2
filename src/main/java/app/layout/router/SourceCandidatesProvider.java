package app.layout.router;

import app.graph.DataSource;

/**
 * Reads the data that the bundling stage saved, swapping the ends of the edges that it reversed.
 */
class SourceCandidatesProvider implements DataSource {
  private final PolylineEdgeRouter router;

  SourceCandidatesProvider(PolylineEdgeRouter router) {
    this.router = router;
  }

  private DataSource delegate(Object edge) {
    return PolylineEdgeRouter.getRouteFlags(router).getBool(edge)
        ? PolylineEdgeRouter.getSavedRouteDescriptor(router) : PolylineEdgeRouter.getSavedBendDescriptor(router);
  }

  public Object get(Object edge) {
    final DataSource data = delegate(edge);
    return data == null ? null : data.get(edge);
  }

  public boolean getBool(Object edge) {
    final DataSource data = delegate(edge);
    return data != null && data.getBool(edge);
  }

  public double getDouble(Object edge) {
    final DataSource data = delegate(edge);
    return data == null ? 0 : data.getDouble(edge);
  }
}
