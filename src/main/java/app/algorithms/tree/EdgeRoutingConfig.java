package app.algorithms.tree;

import app.algorithms.BundleDescriptor;
import app.engine.Layouter;
import app.graph.DataMap;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.util.Factories;

import java.util.ArrayList;
import java.util.List;

/**
 * How a tree layout routes its non-tree edges.
 */
public class EdgeRoutingConfig {
  private Layouter nonTreeEdgeRouter;
  private Object nonTreeEdgeSelectionKey;

  private final BundleDescriptor edgeBundling = new BundleDescriptor();
  private final Object defaultKey = new Object();

  /** @return A router that draws the marked edges (all if none are marked) as straight lines. */
  public Layouter createStraightLineRouter() {
    return new Layouter() {
      @Override
      public void doLayout(LayoutGraph graph) {
        final DataSource marked = graph.getDataAccessor(selectionKey());
        for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
          if (marked == null || marked.getBool(ec.current())) {
            SpanningForest.straighten(graph, ec.current());
          }
        }
      }
    };
  }

  private Object selectionKey() {
    return nonTreeEdgeSelectionKey != null ? nonTreeEdgeSelectionKey : defaultKey;
  }

  /**
   * Routes the non-tree edges of a forest: marks them under the selection key, runs the router
   * while the tree edges are hidden, restores the edge order and the key's data, then bundles them.
   */
  void route(LayoutGraph graph, SpanningForest forest) {
    final List nonTreeEdges = forest.nonTreeEdges();
    final Object key = selectionKey();
    final DataSource saved = graph.getDataAccessor(key);
    final DataMap marks = Factories.forMap();
    for (Object e : nonTreeEdges) {
      marks.setBool(e, true);
    }
    final List all = new ArrayList();
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      all.add(ec.current());
    }
    graph.addDataAccessor(key, marks);
    for (Object e : forest.treeEdges()) {
      graph.hide((EdgeCursor) e);
    }
    try {
      if (nonTreeEdgeRouter != null) {
        nonTreeEdgeRouter.doLayout(graph);
      }
    } finally {
      for (Object e : all) {
        graph.hide((EdgeCursor) e);
      }
      for (Object e : all) {
        graph.unhide((EdgeCursor) e);
      }
      graph.addDataAccessor(key, saved);
    }
    edgeBundling.bundle(graph, forest.parent, nonTreeEdges);
  }

  /** @return The bundling of the non-tree edges. */
  public BundleDescriptor getEdgeBundling() {
    return edgeBundling;
  }

  /** @param nonTreeEdgeRouter The router of the non-tree edges. */
  public void setNonTreeEdgeRouter(Layouter nonTreeEdgeRouter) {
    this.nonTreeEdgeRouter = nonTreeEdgeRouter;
  }

  /** @param nonTreeEdgeSelectionKey The key under which the non-tree edges are marked. */
  public void setNonTreeEdgeSelectionKey(Object nonTreeEdgeSelectionKey) {
    this.nonTreeEdgeSelectionKey = nonTreeEdgeSelectionKey;
  }
}
