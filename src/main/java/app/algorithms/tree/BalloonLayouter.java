package app.algorithms.tree;

import app.algorithms.LayoutGraphAdapter;
import app.engine.Layouter;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeLayout;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places the subtrees of each node around it in balloons.
 */
public class BalloonLayouter implements Layouter {
  private int preferredChildWedge = 340;
  private int preferredRootWedge = 360;
  private int minimalEdgeLength = 40;
  private double compactnessFactor = 0.5;
  private boolean allowOverlaps;
  private boolean fromSketchMode;
  private boolean chainStraighteningMode;
  private byte interleavedMode;
  private byte rootNodePolicy;
  private boolean integratedEdgeLabeling;
  private boolean integratedNodeLabeling;
  private byte nodeLabelingPolicy;
  private boolean considerNodeLabels;
  private boolean selectionOnly;
  private EdgeRoutingConfig edgeRoutingConfig;

  private final LayoutGraphAdapter adapter = new LayoutGraphAdapter();

  /** @return The component arranger. */
  public Object getAdapter() {
    return adapter;
  }

  /** @return The preferred wedge of the children of a node, in degrees. */
  public int getPreferredChildWedge() {
    return preferredChildWedge;
  }

  /** @param preferredChildWedge The preferred wedge of the children of a node, in degrees. */
  public void setPreferredChildWedge(int preferredChildWedge) {
    this.preferredChildWedge = preferredChildWedge;
  }

  /** @return The preferred wedge of the root, in degrees. */
  public int getPreferredRootWedge() {
    return preferredRootWedge;
  }

  /** @param preferredRootWedge The preferred wedge of the root, in degrees. */
  public void setPreferredRootWedge(int preferredRootWedge) {
    this.preferredRootWedge = preferredRootWedge;
  }

  /** @return The minimal edge length. */
  public int getMinimalEdgeLength() {
    return minimalEdgeLength;
  }

  /** @param minimalEdgeLength The minimal edge length. */
  public void setMinimalEdgeLength(int minimalEdgeLength) {
    this.minimalEdgeLength = minimalEdgeLength;
  }

  /** @return The compactness factor. */
  public double getCompactnessFactor() {
    return compactnessFactor;
  }

  /** @param compactnessFactor The compactness factor. */
  public void setCompactnessFactor(double compactnessFactor) {
    this.compactnessFactor = compactnessFactor;
  }

  /** @return Whether nodes may overlap. */
  public boolean isAllowOverlaps() {
    return allowOverlaps;
  }

  /** @param allowOverlaps Whether nodes may overlap. */
  public void setAllowOverlaps(boolean allowOverlaps) {
    this.allowOverlaps = allowOverlaps;
  }

  /** @return Whether the order of children follows the drawing. */
  public boolean isFromSketchMode() {
    return fromSketchMode;
  }

  /** @param fromSketchMode Whether the order of children follows the drawing. */
  public void setFromSketchMode(boolean fromSketchMode) {
    this.fromSketchMode = fromSketchMode;
  }

  /** @return Whether chains are straight. */
  public boolean isChainStraighteningMode() {
    return chainStraighteningMode;
  }

  /** @param chainStraighteningMode Whether chains are straight. */
  public void setChainStraighteningMode(boolean chainStraighteningMode) {
    this.chainStraighteningMode = chainStraighteningMode;
  }

  /** @return Whether leaves are placed interleaved (1) or not (0). */
  public byte getInterleavedMode() {
    return interleavedMode;
  }

  /** @param interleavedMode Whether leaves are placed interleaved (1) or not (0). */
  public void setInterleavedMode(byte interleavedMode) {
    this.interleavedMode = interleavedMode;
  }

  /** @param rootNodePolicy The root policy: 0 directed, 1 centre, 2 weighted centre. */
  public void setRootNodePolicy(byte rootNodePolicy) {
    this.rootNodePolicy = rootNodePolicy;
  }

  /** @param integratedEdgeLabeling Whether edge labels are placed by the layout. */
  public void setIntegratedEdgeLabeling(boolean integratedEdgeLabeling) {
    this.integratedEdgeLabeling = integratedEdgeLabeling;
  }

  /** @param integratedNodeLabeling Whether node labels are placed by the layout. */
  public void setIntegratedNodeLabeling(boolean integratedNodeLabeling) {
    this.integratedNodeLabeling = integratedNodeLabeling;
  }

  /** @param nodeLabelingPolicy The node labeling policy: 1 ray-like leaves, 2 horizontal. */
  public void setNodeLabelingPolicy(byte nodeLabelingPolicy) {
    this.nodeLabelingPolicy = nodeLabelingPolicy;
  }

  /** @return Whether node labels keep their place and count in the size. */
  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  /** @param considerNodeLabels Whether node labels keep their place and count in the size. */
  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  /** @param selectionOnly Whether only the selected nodes are laid out. */
  public void setSelectionOnly(boolean selectionOnly) {
    this.selectionOnly = selectionOnly;
  }

  /** @param edgeRoutingConfig The routing of the non-tree edges. */
  public void setEdgeRoutingConfig(EdgeRoutingConfig edgeRoutingConfig) {
    this.edgeRoutingConfig = edgeRoutingConfig;
  }

  /**
   * Lays out each component (or the selected nodes) as balloons, arranges the components and
   * routes the non-tree edges.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final Set nodes = new LinkedHashSet();
    final Map sketch = new HashMap();
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      if (!selectionOnly || SpanningForest.isSelected(graph, nc.node())) {
        nodes.add(nc.node());
        final NodeLayout box = graph.getLayout(nc.node());
        sketch.put(nc.node(), new Point2D.Double(box.getCenterX(), box.getCenterY()));
      }
    }
    if (nodes.isEmpty()) {
      return;
    }
    final SpanningForest forest = new SpanningForest(graph, nodes);
    final Map info = new HashMap();
    double x = 0;
    for (Object comp : forest.components()) {
      final EdgeList root = forest.pickRoot((Set) comp, rootNodePolicy);
      final List order = forest.addTree(root, forest.distances(root, (Set) comp));
      for (int i = order.size() - 1; i >= 0; i--) {
        measure(graph, forest, (EdgeList) order.get(i), root, info);
      }
      final double rho = ((double[]) info.get(root))[1];
      graph.getLayout(root).setCenter(x + rho, rho);
      for (Object v : order) {
        place(graph, forest, (EdgeList) v, root, info, sketch);
      }
      x += 2 * rho + 20;
    }
    forest.straightenEdges();
    if (selectionOnly) {
      // Back to the old mean centre.
      double dx = 0;
      double dy = 0;
      for (Object n : nodes) {
        dx += (((Point2D) sketch.get(n)).getX() - graph.getLayout((EdgeList) n).getCenterX()) / nodes.size();
        dy += (((Point2D) sketch.get(n)).getY() - graph.getLayout((EdgeList) n).getCenterY()) / nodes.size();
      }
      for (Object n : nodes) {
        final NodeLayout box = graph.getLayout((EdgeList) n);
        box.setLocation(box.getX() + dx, box.getY() + dy);
      }
    } else {
      adapter.doLayout(graph);
    }
    placeLabels(graph, forest, nodes);
    if (edgeRoutingConfig != null) {
      edgeRoutingConfig.route(graph, forest);
    }
  }

  /** Bottom-up: the node's extent, balloon radius, child distance and leaf offset. */
  private void measure(LayoutGraph graph, SpanningForest forest, EdgeList v, EdgeList root, Map info) {
    final List kids = forest.children(v);
    final int mode = considerNodeLabels ? 1
        : !integratedNodeLabeling ? 0 : nodeLabelingPolicy == 1 && kids.isEmpty() ? 3 : 2;
    final double ext = SpanningForest.extent(graph, v, mode);
    final double[] iv = {ext, ext, 0, 0, 0};
    info.put(v, iv);
    if (kids.isEmpty()) {
      return;
    }
    double base = 0;
    double maxRho = 0;
    double leafSize = 0;
    int leaves = 0;
    for (Object c : kids) {
      final double[] ic = (double[]) info.get(c);
      final double label = integratedEdgeLabeling
          ? SpanningForest.labelLength(graph, forest.parentEdge((EdgeList) c)) : 0;
      base = Math.max(base, ext + minimalEdgeLength + label + ic[0]);
      maxRho = Math.max(maxRho, ic[1]);
      if (forest.children((EdgeList) c).isEmpty()) {
        leaves++;
        leafSize = Math.max(leafSize, 2 * ic[1]);
      }
    }
    // The least distance at which the children's balloons fit into the wedge.
    final double wedge = Math.toRadians(v == root ? preferredRootWedge : preferredChildWedge);
    double lo = 0;
    double hi = Math.max(1, base);
    while (angles(forest, kids, hi, info, null) > wedge) {
      lo = hi;
      hi *= 2;
    }
    while (hi - lo > 0.01) {
      final double mid = (lo + hi) / 2;
      if (angles(forest, kids, mid, info, null) > wedge) {
        lo = mid;
      } else {
        hi = mid;
      }
    }
    iv[2] = Math.max(base, hi * (2 - compactnessFactor));
    iv[4] = interleavedMode == 1 && leaves > 1 ? leafSize + minimalEdgeLength / 2.0 : 0;
    iv[1] = Math.max(ext, iv[2] + iv[4] + maxRho);
  }

  /** The angles that the children's balloons need at distance r; a leaf needs half when interleaved.
   * A balloon wider than the distance holds the node and is taken to need half the circle; two such
   * balloons overlap, so that distance fails with an infinite angle. */
  private double angles(SpanningForest forest, List kids, double r, Map info, double[] each) {
    double sum = 0;
    int wide = 0;
    for (int i = 0; i < kids.size(); i++) {
      final double need = ((double[]) info.get(kids.get(i)))[allowOverlaps ? 0 : 1];
      final boolean half = interleavedMode == 1 && forest.children((EdgeList) kids.get(i)).isEmpty();
      final double a = (half ? 1 : 2) * Math.asin(Math.min(1, need / r));
      wide += need >= r ? 1 : 0;
      sum += a;
      if (each != null) {
        each[i] = a;
      }
    }
    return wide > 1 ? Double.POSITIVE_INFINITY : sum;
  }

  /** Writes the label positions through the labels' models: node labels below their node, or
   * beyond a leaf on the ray from its parent with policy 1, and the labels of a tree edge beside its
   * middle. Labels without a model are left alone. */
  private void placeLabels(LayoutGraph graph, SpanningForest forest, Set nodes) {
    if (!(graph instanceof ContextStore)) {
      return;
    }
    final ContextStore store = (ContextStore) graph;
    for (Object o : integratedNodeLabeling ? nodes : Collections.emptySet()) {
      final NodeLayout box = graph.getLayout((EdgeList) o);
      final Object p = forest.parent.get(o);
      double ux = 0;
      double uy = 1;
      if (nodeLabelingPolicy == 1 && p != null && forest.children((EdgeList) o).isEmpty()) {
        ux = box.getCenterX() - graph.getLayout((EdgeList) p).getCenterX();
        uy = box.getCenterY() - graph.getLayout((EdgeList) p).getCenterY();
        final double d = Math.hypot(ux, uy);
        ux /= d;
        uy /= d;
      }
      double at = half(box.getWidth(), box.getHeight(), ux, uy);
      for (NodeLabel label : store.getNodeLabels((EdgeList) o)) {
        final Rectangle2D text = Canvas.labelBox(label.getText(), 0, 0);
        final double h = half(text.getWidth(), text.getHeight(), ux, uy);
        if (label.getLabelModel() != null) {
          label.setLabelModel(label.getLabelModel(), new Point2D.Double((at + h) * ux, (at + h) * uy));
        }
        at += 2 * h;
      }
    }
    for (Object o : integratedEdgeLabeling ? forest.treeEdges() : Collections.emptySet()) {
      final EdgeCursor e = (EdgeCursor) o;
      final double dx = graph.getLayout(e.target()).getCenterX() - graph.getLayout(e.source()).getCenterX();
      final double dy = graph.getLayout(e.target()).getCenterY() - graph.getLayout(e.source()).getCenterY();
      double at = 0;
      for (EdgeLabel label : store.getEdgeLabels(e)) {
        final Rectangle2D text = Canvas.labelBox(label.getText(), 0, 0);
        // The label's half extent across the edge.
        final double h = half(text.getWidth(), text.getHeight(), dy / Math.hypot(dx, dy),
            dx / Math.hypot(dx, dy));
        if (label.getLabelModel() != null) {
          label.setLabelModel(label.getLabelModel(), new Point2D.Double(0.5, at + h));
        }
        at += 2 * h;
      }
    }
  }

  /** The half extent of a w by h box along the unit direction (ux, uy). */
  private static double half(double w, double h, double ux, double uy) {
    return (w * Math.abs(ux) + h * Math.abs(uy)) / 2;
  }

  /** Top-down: places the children of a placed node in its wedge, around the root evenly and
   * elsewhere as a fan centred on the direction from the parent. */
  private void place(LayoutGraph graph, SpanningForest forest, EdgeList v, EdgeList root, Map info,
      Map sketch) {
    final List kids = new ArrayList(forest.children(v));
    if (kids.isEmpty()) {
      return;
    }
    final double[] iv = (double[]) info.get(v);
    final Point2D sv = (Point2D) sketch.get(v);
    final Point2D sp = (Point2D) sketch.get(forest.parent.get(v));
    final double ref = v == root ? 0 : Math.atan2(sv.getY() - sp.getY(), sv.getX() - sp.getX());
    final Map rel = new HashMap();
    for (Object c : kids) {
      final Point2D sc = (Point2D) sketch.get(c);
      final double a = Math.atan2(sc.getY() - sv.getY(), sc.getX() - sv.getX()) - ref;
      rel.put(c, Math.atan2(Math.sin(a), Math.cos(a)));
    }
    if (fromSketchMode) {
      Collections.sort(kids, new Comparator() {
        @Override
        public int compare(Object c, Object d) {
          return Double.compare((Double) rel.get(c), (Double) rel.get(d));
        }
      });
    }
    final double wedge = Math.toRadians(v == root ? preferredRootWedge : preferredChildWedge);
    final double[] a = new double[kids.size()];
    final double used = angles(forest, kids, iv[2], info, a);
    final double free = v == root ? Math.max(0, wedge - used) / kids.size() : 0;
    final NodeLayout box = graph.getLayout(v);
    double start = iv[3] - (v == root ? wedge : used) / 2;
    int leaves = 0;
    for (int i = 0; i < kids.size(); i++) {
      final EdgeList c = (EdgeList) kids.get(i);
      double theta = start + (a[i] + free) / 2;
      start += a[i] + free;
      if (kids.size() == 1 && fromSketchMode && !chainStraighteningMode) {
        theta = iv[3] + Math.max(-wedge / 2, Math.min(wedge / 2, (Double) rel.get(c)));
      }
      final boolean outer = forest.children(c).isEmpty() && leaves++ % 2 == 1;
      final double dist = iv[2] + (outer ? iv[4] : 0);
      graph.getLayout(c).setCenter(box.getCenterX() + dist * Math.cos(theta),
          box.getCenterY() + dist * Math.sin(theta));
      ((double[]) info.get(c))[3] = theta;
    }
  }
}
