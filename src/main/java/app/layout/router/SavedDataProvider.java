package app.layout.router;

import app.graph.DataSource;

/**
 * Reads data that the bundling stage saved: an edge it reversed reads the data of its other end.
 */
abstract class SavedDataProvider implements DataSource {
  /** The bundling stage. */
  final PolylineEdgeRouter router;

  SavedDataProvider(PolylineEdgeRouter router) {
    this.router = router;
  }

  /** @return The saved data of this end. */
  abstract DataSource own();

  /** @return The saved data of the other end. */
  abstract DataSource other();

  private DataSource delegate(Object edge) {
    return PolylineEdgeRouter.getRouteFlags(router).getBool(edge) ? other() : own();
  }

  @Override
  public Object get(Object edge) {
    final DataSource data = delegate(edge);
    return data == null ? null : data.get(edge);
  }

  @Override
  public boolean getBool(Object edge) {
    final DataSource data = delegate(edge);
    return data != null && data.getBool(edge);
  }

  @Override
  public double getDouble(Object edge) {
    final DataSource data = delegate(edge);
    return data == null ? 0 : data.getDouble(edge);
  }
}
