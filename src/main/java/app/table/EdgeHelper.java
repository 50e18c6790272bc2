package app.table;

import app.base.Stage;
import app.core.LayoutInfo;
import app.engine.Layouter;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.routing.EdgePath;

/**
 * Routes an edge that is edited in a view.
 */
public class EdgeHelper {
  /** The default finder: straightens the edges marked under SELECTED_EDGES, or all edges. */
  private static final Layouter STRAIGHT = new Layouter() {
    @Override
    public void doLayout(LayoutGraph graph) {
      final DataSource scope = graph.getDataAccessor(Layouter.SELECTED_EDGES);
      for (NodeCursor c = graph.edges(); c.valid(); c.next()) {
        if (scope == null || scope.getBool(c.current())) {
          graph.getLayout(c.current()).clearPoints();
        }
      }
    }
  };

  /** @return The path finder, <code>null</code> for the default one. */
  protected Layouter createFinder() {
    return STRAIGHT;
  }

  /** @return The routing style. */
  protected EdgeStyle getRoutingStyle() {
    return new EdgeStyle();
  }

  /**
   * Routes an edge: runs the path finder on the graph with only this edge marked under
   * SELECTED_EDGES. If routing is not enabled in the view, the edge is left as it is.
   * @param canvas The view.
   * @param store The graph.
   * @param info The edge to route.
   * @return The route.
   */
  protected EdgePath createRoute(Canvas canvas, ContextStore store, LayoutInfo info) {
    if (!isEnabled(canvas)) {
      return new EdgePath(store.getPath(info.getEdge()));
    }
    final Layouter finder = createFinder();
    final EdgeCursor edge = info.getEdge();
    final DataSource saved = store.getDataAccessor(Layouter.SELECTED_EDGES);
    store.addDataAccessor(Layouter.SELECTED_EDGES, new Stage() {
      @Override
      public boolean getBool(Object e) {
        return e == edge;
      }
    });
    (finder != null ? finder : STRAIGHT).doLayout(store);
    if (saved != null) {
      store.addDataAccessor(Layouter.SELECTED_EDGES, saved);
    } else {
      store.removeDataAccessor(Layouter.SELECTED_EDGES);
    }
    return new EdgePath(store.getPath(edge));
  }

  /**
   * Returns whether routing is enabled in a view.
   * @param canvas The view.
   * @return <code>true</code> if it is.
   */
  protected boolean isEnabled(Canvas canvas) {
    return true;
  }
}
