package app.util;

import app.base.Stage;
import app.graph.DataSource;
import app.graph.EdgeCursor;

/**
 * Creates edge predicates from node predicates.
 */
public final class EdgePredicates {
  private EdgePredicates() {
  }

  /**
   * Returns a predicate that holds for the edges whose source satisfies the node predicate.
   * @param nodes The node predicate.
   * @return The edge predicate.
   */
  public static DataSource forSource(final DataSource nodes) {
    return new Stage() {
      @Override
      public boolean getBool(Object edge) {
        return edge instanceof EdgeCursor && nodes.getBool(((EdgeCursor) edge).source());
      }
    };
  }

  /**
   * Returns a predicate that holds for the edges whose target satisfies the node predicate.
   * @param nodes The node predicate.
   * @return The edge predicate.
   */
  public static DataSource forTarget(final DataSource nodes) {
    return new Stage() {
      @Override
      public boolean getBool(Object edge) {
        return edge instanceof EdgeCursor && nodes.getBool(((EdgeCursor) edge).target());
      }
    };
  }
}
