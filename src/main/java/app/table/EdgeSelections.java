package app.table;

import app.graph.DataMap;
import app.graph.EdgeCursor2;
import app.graph.NodeCursor;
import app.util.Factories;

/**
 * Snapshots of the selection of a graph.
 */
public final class EdgeSelections {
  private EdgeSelections() {
  }

  /**
   * Returns a map that is true for the nodes selected now.
   * @param graph The graph.
   * @return The node map.
   */
  public static DataMap selectedNodes(ContextStore graph) {
    final DataMap map = Factories.forMap();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (graph.isNodeSelected(nc.node())) {
        map.setBool(nc.node(), true);
      }
    }
    return map;
  }

  /**
   * Returns a map that is true for the edges selected now.
   * @param graph The graph.
   * @return The edge map.
   */
  public static DataMap selectedEdges(ContextStore graph) {
    final DataMap map = Factories.forMap();
    for (NodeCursor ec = graph.selectedEdges(); ec.valid(); ec.next()) {
      map.setBool(ec.current(), true);
    }
    return map;
  }
}
