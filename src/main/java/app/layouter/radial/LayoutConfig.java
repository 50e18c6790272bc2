package app.layouter.radial;

import app.algorithms.BundleDescriptor;
import app.algorithms.tree.SpanningForest;
import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places nodes on circles around a centre.
 */
public class LayoutConfig implements Layouter {
  private byte centerStrategy;
  private byte layeringStrategy = 4;
  private double minimalLayerDistance = 100;
  private double minimalNodeDistance = 30;
  private double maximalChildSectorSize = 180;
  private byte edgeRoutingStrategy = 1;
  private int arcSegments = 5;
  private boolean considerNodeLabels;

  private final BundleDescriptor bundleDescriptor = new BundleDescriptor();

  /** @return The bundling of the non-tree edges. */
  public BundleDescriptor getBundleDescriptor() {
    return bundleDescriptor;
  }

  /** @return The centre: 0 directed, 1 central, 2 weighted central, 3 selected. */
  public byte getCenterStrategy() {
    return centerStrategy;
  }

  /** @param centerStrategy The centre: 0 directed, 1 central, 2 weighted central, 3 selected. */
  public void setCenterStrategy(byte centerStrategy) {
    this.centerStrategy = centerStrategy;
  }

  /** @return The layering: 4 BFS, 1 hierarchical. */
  public byte getLayeringStrategy() {
    return layeringStrategy;
  }

  /** @param layeringStrategy The layering: 4 BFS, 1 hierarchical. */
  public void setLayeringStrategy(byte layeringStrategy) {
    this.layeringStrategy = layeringStrategy;
  }

  /** @return The minimal distance between circles. */
  public double getMinimalLayerDistance() {
    return minimalLayerDistance;
  }

  /** @param minimalLayerDistance The minimal distance between circles. */
  public void setMinimalLayerDistance(double minimalLayerDistance) {
    this.minimalLayerDistance = minimalLayerDistance;
  }

  /** @return The minimal distance between nodes. */
  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  /** @param minimalNodeDistance The minimal distance between nodes. */
  public void setMinimalNodeDistance(double minimalNodeDistance) {
    this.minimalNodeDistance = minimalNodeDistance;
  }

  /** @return The largest sector of the children of a node, in degrees. */
  public double getMaximalChildSectorSize() {
    return maximalChildSectorSize;
  }

  /** @param maximalChildSectorSize The largest sector of the children of a node, in degrees. */
  public void setMaximalChildSectorSize(double maximalChildSectorSize) {
    this.maximalChildSectorSize = maximalChildSectorSize;
  }

  /** @return The edge routing: 1 polyline, 5 arc. */
  public byte getEdgeRoutingStrategy() {
    return edgeRoutingStrategy;
  }

  /** @param edgeRoutingStrategy The edge routing: 1 polyline, 5 arc. */
  public void setEdgeRoutingStrategy(byte edgeRoutingStrategy) {
    this.edgeRoutingStrategy = edgeRoutingStrategy;
  }

  /** @return The number of segments of an arc. */
  public int getArcSegments() {
    return arcSegments;
  }

  /** @param arcSegments The number of segments of an arc. */
  public void setArcSegments(int arcSegments) {
    this.arcSegments = arcSegments;
  }

  /** @return Whether node labels count in the size. */
  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  /** @param considerNodeLabels Whether node labels count in the size. */
  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  /**
   * Places each component on circles around its centre, sector by sector, then routes the edges.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final Set nodes = new LinkedHashSet();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      nodes.add(nc.node());
    }
    final SpanningForest forest = new SpanningForest(graph, nodes);
    final Map polar = new HashMap();
    double x = 0;
    for (Object comp : forest.components()) {
      final EdgeList centre = forest.pickRoot((Set) comp, centerStrategy);
      final Map layer = layeringStrategy == 1 ? hierarchical(forest, (Set) comp, centre)
          : forest.distances(centre, (Set) comp);
      final List order = forest.addTree(centre, layer);
      final Map size = new HashMap();
      for (int i = order.size() - 1; i >= 0; i--) {
        final EdgeList v = (EdgeList) order.get(i);
        final double diam = 2 * SpanningForest.extent(graph, v, considerNodeLabels ? 1 : 0);
        double sum = 0;
        for (Object c : forest.children(v)) {
          sum += ((double[]) size.get(c))[1];
        }
        size.put(v, new double[] {diam, Math.max(diam + minimalNodeDistance, sum), sum});
      }
      // Polar: {angle, sector, radius}; the centre owns the full circle.
      polar.put(centre, new double[] {Math.PI, 2 * Math.PI, 0});
      final int layers = (Integer) layer.get(order.get(order.size() - 1)) + 1;
      final double[] maxDiam = new double[layers];
      final double[] radius = new double[layers];
      for (Object o : order) {
        final EdgeList v = (EdgeList) o;
        final double[] pv = (double[]) polar.get(v);
        final int l = (Integer) layer.get(v);
        maxDiam[l] = Math.max(maxDiam[l], ((double[]) size.get(v))[0]);
        if (l > 0) {
          radius[l] = Math.max(radius[l], (((double[]) size.get(v))[0] + minimalNodeDistance) / pv[1]);
        }
        final double avail = v == centre ? pv[1] : Math.min(pv[1], Math.toRadians(maximalChildSectorSize));
        double start = pv[0] - avail / 2;
        for (Object c : forest.children(v)) {
          final double share = avail * ((double[]) size.get(c))[1] / ((double[]) size.get(v))[2];
          polar.put(c, new double[] {start + share / 2, share, 0});
          start += share;
        }
      }
      for (int l = 1; l < layers; l++) {
        radius[l] = Math.max(radius[l], radius[l - 1] + minimalLayerDistance + (maxDiam[l - 1] + maxDiam[l]) / 2);
      }
      final double extent = radius[layers - 1] + maxDiam[layers - 1] / 2;
      for (Object o : order) {
        final double[] pv = (double[]) polar.get(o);
        pv[2] = radius[(Integer) layer.get(o)];
        graph.getLayout((EdgeList) o).setCenter(x + extent + pv[2] * Math.cos(pv[0]),
            extent + pv[2] * Math.sin(pv[0]));
      }
      x += 2 * extent + minimalNodeDistance;
    }
    forest.straightenEdges();
    for (NodeCursor ec = graph.edges(); ec.valid() && edgeRoutingStrategy == 5; ec.next()) {
      arc(graph, ec.current(), (double[]) polar.get(ec.current().source()),
          (double[]) polar.get(ec.current().target()));
    }
    bundleDescriptor.bundle(graph, forest.parent, forest.nonTreeEdges());
  }

  /** Draws an edge by polar interpolation around its component's centre in arcSegments segments. */
  private void arc(LayoutGraph graph, EdgeCursor e, double[] ps, double[] pt) {
    final double ts = ps[2] == 0 ? pt[0] : ps[0];
    final double tt = pt[2] == 0 ? ps[0] : pt[0];
    final double delta = Math.atan2(Math.sin(tt - ts), Math.cos(tt - ts));
    if (Math.abs(delta) < 1e-9) {
      return;
    }
    final NodeLayout box = graph.getLayout(e.source());
    final double cx = box.getCenterX() - ps[2] * Math.cos(ps[0]);
    final double cy = box.getCenterY() - ps[2] * Math.sin(ps[0]);
    for (int i = 1; i < arcSegments; i++) {
      final double t = (double) i / arcSegments;
      final double r = ps[2] + t * (pt[2] - ps[2]);
      graph.getLayout(e).addPoint(cx + r * Math.cos(ts + t * delta), cy + r * Math.sin(ts + t * delta));
    }
  }

  /** Layers by the longest directed path from the centre (DFS back edges ignored); nodes it does
   * not reach get a placed neighbour's layer plus one. */
  private static Map hierarchical(SpanningForest forest, Set comp, EdgeList centre) {
    final List post = new ArrayList();
    dfs(centre, comp, new HashSet(), post);
    final Map layer = new LinkedHashMap();
    layer.put(centre, 0);
    for (int i = post.size() - 1; i >= 0; i--) {
      final EdgeList v = (EdgeList) post.get(i);
      for (NodeCursor ec = v.outEdges(); ec.valid(); ec.next()) {
        final Object w = ec.current().target();
        final int j = post.indexOf(w);
        if (j >= 0 && j < i && (!layer.containsKey(w) || (Integer) layer.get(w) <= (Integer) layer.get(v))) {
          layer.put(w, (Integer) layer.get(v) + 1);
        }
      }
    }
    final Deque queue = new ArrayDeque(layer.keySet());
    while (!queue.isEmpty()) {
      final EdgeList v = (EdgeList) queue.poll();
      for (Object w : forest.neighbours(v, comp)) {
        if (!layer.containsKey(w)) {
          layer.put(w, (Integer) layer.get(v) + 1);
          queue.add(w);
        }
      }
    }
    return layer;
  }

  private static void dfs(EdgeList v, Set comp, Set seen, List post) {
    seen.add(v);
    for (NodeCursor ec = v.outEdges(); ec.valid(); ec.next()) {
      final EdgeList w = ec.current().target();
      if (comp.contains(w) && !seen.contains(w)) {
        dfs(w, comp, seen, post);
      }
    }
    post.add(v);
  }
}
