/*
 * Routes the selected edges of a graph as orthogonal polylines. doLayout measures node boxes and
 * their halos, builds a sparse grid of lines at node centres, halo borders and stub ends, then
 * routes the edges one at a time by an A* search whose segment costs add length, bends, crossings,
 * label hits, missing lane room and the stages' costs. Each route is written into the graph at
 * once, so later edges see it. An optional second pass reroutes edges with crossings or label hits
 * and keeps a new route only if cheaper. Finally parallel segments on one line are spread into
 * lanes, collinear points merged and corners optionally cut.
 */
package app.layout.router;

import app.engine.Layouter;
import app.engine.routing.polyline.EdgeRoutingSettings;
import app.engine.routing.polyline.GridSpec;
import app.engine.routing.polyline.PathFinderSettings;
import app.geom.Bounds;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeLayout;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;
import app.layout.EdgeType;
import app.layout.LayoutKeys;
import app.layout.NodeMargins;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeSet;

/**
 * Routes edges orthogonally around the nodes by an A* search on a sparse grid that adds the costs
 * of its bundling and intersection stages; then it spreads parallel segments and may cut corners.
 */
public class OrthogonalRouter implements Layouter {
  /**
   * Tokens handed to the pair and binding constructors; being private, only this class can pass
   * them.
   */
  private static final PairToken PAIR = new PairToken();
  private static final BindingToken BIND = new BindingToken();
  /**
   * Tolerance of the coordinate tests; most containment and overlap checks shrink or widen by it.
   */
  private static final double EPS = 1e-6;
  /** The cost of a segment through an edge label or without room for its lane: a detour is cheaper. */
  private static final double DETOUR = 100;
  /** Steps of the headings in EdgeType order NORTH, SOUTH, EAST, WEST. */
  private static final int[] DX = {0, 0, 1, -1};
  private static final int[] DY = {-1, 1, 0, 0};
  private final EdgeRoutingSettings routingSettings = new EdgeRoutingSettings();
  private TopologyInfo topologyInfo;
  private GridSpec grid;
  private byte scope;
  private double minimalNodeToEdgeDistance = 10;
  private boolean considerNodeLabels;
  private boolean considerEdgeLabels;
  private boolean reroutingEnabled;
  private double preferredPolylineSegmentLength = 30;
  private boolean polylineRoutingEnabled;
  private boolean optimizationEnabled = true;
  /**
   * The default of Long.MAX_VALUE means no limit; doLayout clamps the deadline instead of
   * overflowing.
   */
  private long maximumDuration = Long.MAX_VALUE;
  private LayoutGraph graph;
  private AbstractRouterStage[] stages;
  private RouteContext rctx;
  /**
   * Set by doLayout; once the search sees the clock past it, timedOut makes the remaining edges
   * skip the search and finish skip simplifying.
   */
  private long deadline;
  private boolean timedOut;
  /**
   * One unit of cost in length: the grid spacing, or 10 without a grid; segment lengths and the
   * heuristic are divided by it.
   */
  private double unit;
  // The minimal first and last segment length of each edge.
  private Map<EdgeCursor, double[]> stubs;
  /**
   * The g of the goal label that the last successful search returned; pass compares it with the
   * re-costed old path.
   */
  private double foundCost;
  /**
   * Indexed by node index: the node, its box, and its halo, which is the box grown by the margins
   * and the node-to-edge distance.
   */
  private EdgeList[] nodes;
  private Bounds[] raw;
  private Rectangle2D[] halos;
  /**
   * Sorted distinct grid lines; vertex v has column v / ny and row v % ny, so v = i * ny + j.
   */
  private double[] xs;
  private double[] ys;
  private int ny;
  /**
   * cover[k][v] counts the halos that strictly contain vertex v (k 0) or the midpoint of its move
   * east (k 1) or south (k 2).
   */
  private int[][] cover;
  // Node regions and cells by node and point.
  private Map<Object, EdgeDataHolder> holders;
  // Bindings by edge (source end) and [edge] (target end).
  private Map<Object, List<EdgeTypeBinding>> bindings;
  /**
   * Ends of the edge being routed; free, step, the Label heuristic and close read them.
   */
  private EdgeList src;
  private EdgeList tgt;
  /**
   * Segments of the other edges' current paths, refreshed per edge by others(e).
   */
  private List<double[]> others;
  // The boxes of the labels of the other edges, and the bundle segments of the edge.
  private List<Rectangle2D> labels;
  /**
   * Segments the stages offered for the current edge; close skips the lane room test for them.
   */
  private List bundled;
  /**
   * Open labels ordered by f, and the best g seen per key() slot; both are rebuilt by each search.
   */
  private PriorityQueue<Label> queue;
  private double[] best;
  /**
   * Bit 1 restricts vertical moves and bit 2 horizontal moves towards the target; search clears it
   * to retry without the restriction.
   */
  private int mono;

  /** @return The distances, restriction and penalties. */
  public EdgeRoutingSettings getRoutingSettings() {
    return routingSettings;
  }

  /** @return The grid or <code>null</code>. */
  public GridSpec getGrid() {
    return grid;
  }

  /** @param grid The grid or <code>null</code>. */
  public void setGrid(GridSpec grid) {
    this.grid = grid;
  }

  /** @return The scope: 0 all edges, 2 selected edges, 4 edges at selected nodes. */
  public byte getScope() {
    return scope;
  }

  /** @param scope The scope: 0 all edges, 2 selected edges, 4 edges at selected nodes. */
  public void setScope(byte scope) {
    if (scope != 0 && scope != 2 && scope != 4) {
      throw new IllegalArgumentException("scope " + scope);
    }
    this.scope = scope;
  }

  /** @return The minimal distance between edges and nodes. */
  public double getMinimalNodeToEdgeDistance() {
    return minimalNodeToEdgeDistance;
  }

  /** @param distance The minimal distance between edges and nodes. */
  public void setMinimalNodeToEdgeDistance(double distance) {
    this.minimalNodeToEdgeDistance = distance;
  }

  /** @return Whether node labels are obstacles. */
  public boolean isConsiderNodeLabels() {
    return considerNodeLabels;
  }

  /** @param considerNodeLabels Whether node labels are obstacles. */
  public void setConsiderNodeLabels(boolean considerNodeLabels) {
    this.considerNodeLabels = considerNodeLabels;
  }

  /** @return Whether edge labels are obstacles. */
  public boolean isConsiderEdgeLabels() {
    return considerEdgeLabels;
  }

  /** @param considerEdgeLabels Whether edge labels are obstacles. */
  public void setConsiderEdgeLabels(boolean considerEdgeLabels) {
    this.considerEdgeLabels = considerEdgeLabels;
  }

  /** @return Whether edges with crossings are routed again. */
  public boolean isReroutingEnabled() {
    return reroutingEnabled;
  }

  /** @param reroutingEnabled Whether edges with crossings are routed again. */
  public void setReroutingEnabled(boolean reroutingEnabled) {
    this.reroutingEnabled = reroutingEnabled;
  }

  /** @return The preferred length of diagonal segments. */
  public double getPreferredPolylineSegmentLength() {
    return preferredPolylineSegmentLength;
  }

  /** @param length The preferred length of diagonal segments. */
  public void setPreferredPolylineSegmentLength(double length) {
    this.preferredPolylineSegmentLength = length;
  }

  /** @param enabled Whether corners are cut by diagonal segments. */
  public void setPolylineRoutingEnabled(boolean enabled) {
    this.polylineRoutingEnabled = enabled;
  }

  /** @param enabled Whether routes are straightened after the search. */
  public void setOptimizationEnabled(boolean enabled) {
    this.optimizationEnabled = enabled;
  }

  /** @param duration The time limit in milliseconds. */
  public void setMaximumDuration(long duration) {
    this.maximumDuration = duration;
  }

  /** @return The key of the selected edges of scope 2. */
  public Object getSelectedEdgesKey() {
    return Layouter.SELECTED_EDGES;
  }

  double getSpacing() {
    return minimalNodeToEdgeDistance;
  }

  EdgeLayoutDescriptor getDefaultDescriptor() {
    return new EdgeLayoutDescriptor(routingSettings.getMinimalFirstSegmentLength(),
        routingSettings.getMinimalLastSegmentLength());
  }

  EdgeLayoutDescriptor getDescriptor(EdgeCursor edge) {
    final DataSource data = graph.getDataAccessor(RouterKeys.EDGE_DESCRIPTOR_KEY);
    // An edge without a descriptor in the graph's data, or with a value of another type, gets a
    // fresh one built from the routing settings.
    final Object descriptor = data == null ? null : data.get(edge);
    return descriptor instanceof EdgeLayoutDescriptor ? (EdgeLayoutDescriptor) descriptor : getDefaultDescriptor();
  }

  TopologyInfo getTopologyInfo() {
    return topologyInfo;
  }

  boolean isEndNear(EdgeCursor edge, Graph graph) {
    // Compares halos of the current run, so it needs boxes() to have filled them.
    return halos[edge.source().index()].intersects(halos[edge.target().index()]);
  }

  /**
   * Routes the visible edges in scope.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final long now = System.currentTimeMillis();
    // When now + maximumDuration would overflow, the deadline is clamped to Long.MAX_VALUE, which
    // never passes.
    deadline = maximumDuration > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + maximumDuration;
    timedOut = false;
    this.graph = graph;
    // Without a grid, 10 length units make one unit of cost.
    unit = grid != null ? grid.getSpacing() : 10;
    holders = new HashMap<>();
    bindings = new HashMap<>();
    stubs = new HashMap<>();
    topologyInfo = new TopologyInfo(graph);
    // Every hook runs over the stages in this array order; the finally block resets them in
    // reverse order.
    stages = new AbstractRouterStage[] {new PolylineEdgeRouter(), new IntersectionPenalty()};
    // Taken before routing, so the finally block hides and unhides every edge, routed or not.
    final List<EdgeCursor> visible = list(graph.edges());
    final Map<EdgeCursor, EdgeNodePair> pairs = new HashMap<>();
    final LayoutContext context = new LayoutContext(graph, this);
    for (AbstractRouterStage stage : stages) {
      stage.initLayout(context);
    }
    try {
      boxes();
      final List<EdgeCursor> edges = selectEdges();
      for (EdgeCursor e : edges) {
        // Each routed edge gets a pair built with the private token; its hide and show calls
        // bracket the routing of that edge in pass.
        pairs.put(e, new EdgeNodePair(graph, e, null, PAIR));
        pairs.get(e).hideEdges();
      }
      final LayoutInfoMap infos = new LayoutInfoMap();
      // The first pass builds the grid and routes every selected edge.
      EdgePathMap paths = pass(edges, infos, null, pairs);
      // Edges that cross edge labels are routed again as well.
      if ((reroutingEnabled || considerEdgeLabels) && !timedOut) {
        paths = pass(edges, infos, paths, pairs);
      }
      finish(edges, paths, infos);
    } finally {
      // Hiding and unhiding each edge restores the edge order.
      for (EdgeCursor e : visible) {
        graph.hide(e);
      }
      for (EdgeCursor e : visible) {
        graph.unhide(e);
      }
      // Resetting clears the stored contexts, so stages keep nothing between runs.
      for (int i = stages.length - 1; i >= 0; i--) {
        stages[i].reset();
      }
    }
  }

  private List<EdgeCursor> selectEdges() {
    // Scope 2 reads the selected-edges key, scopes 0 and 4 the selected-nodes key, and each edge
    // is looked up in it; scope 0 ignores the data and takes every edge. With no such data, scopes
    // 2 and 4 select nothing.
    final DataSource selection = graph.getDataAccessor(scope == 2 ? getSelectedEdgesKey() : Layouter.SELECTED_NODES);
    final List<EdgeCursor> edges = new ArrayList<>();
    for (EdgeCursor e : list(graph.edges())) {
      if (scope == 0 || selection != null && selection.getBool(e)) {
        edges.add(e);
      }
    }
    return edges;
  }

  private static List<EdgeCursor> list(NodeCursor cursor) {
    final List<EdgeCursor> edges = new ArrayList<>();
    // Drains the cursor, leaving it at its end.
    for (; cursor.valid(); cursor.next()) {
      edges.add(cursor.current());
    }
    return edges;
  }

  private void boxes() {
    final double d = minimalNodeToEdgeDistance;
    // Arrays are sized by node count and filled by node index, so every node must have an index
    // below that count.
    nodes = new EdgeList[graph.getNodeCount()];
    raw = new Bounds[nodes.length];
    halos = new Rectangle2D[nodes.length];
    for (EdgeCursor2 nc = graph.nodes(); nc.valid(); nc.next()) {
      final int i = nc.node().index();
      final NodeLayout l = graph.getLayout(nc.node());
      // NodeMargins.of gives all-zero margins, so without node labels a halo is the box grown by
      // the node-to-edge distance on every side.
      final NodeMargins m = NodeMargins.of(graph, nc.node());
      // Node labels are drawn where their model parameters put them; the margins stay symmetric.
      for (NodeLabel label : graph instanceof ContextStore && considerNodeLabels
          ? ((ContextStore) graph).getNodeLabels(nc.node()) : new ArrayList<NodeLabel>()) {
        final Rectangle2D text = Canvas.labelBox(label, l);
        // Example: a label reaching 10 past the left side and 4 past the right gives left = right
        // = 10, unless the margin was already larger.
        m.left = m.right = Math.max(m.left,
            Math.max(l.getX() - text.getX(), text.getMaxX() - l.getX() - l.getWidth()));
        m.top = m.bottom = Math.max(m.top,
            Math.max(l.getY() - text.getY(), text.getMaxY() - l.getY() - l.getHeight()));
      }
      nodes[i] = nc.node();
      raw[i] = new Bounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
      // Example: distance 10, zero margins and box (0, 0, 40, 20) give the halo (-10, -10, 60,
      // 40).
      halos[i] = new Rectangle2D.Double(l.getX() - m.left - d, l.getY() - m.top - d,
          l.getWidth() + m.left + m.right + 2 * d, l.getHeight() + m.top + m.bottom + 2 * d);
      // A node's region lists the node itself as preferred; holder returns it for any point in or
      // on the box.
      final EdgeDataHolder region = new EdgeDataHolder(raw[i]);
      ((List) region.get(BindingKeys.PREFERRED_KEY)).add(nc.node());
      holders.put(nc.node(), region);
    }
  }

  // With the paths of pass 1, reroutes the edges with crossings, most first.
  private EdgePathMap pass(List<EdgeCursor> edges, LayoutInfoMap infos, EdgePathMap old,
      Map<EdgeCursor, EdgeNodePair> pairs) {
    // Each pass gets a fresh path map and route context; the stages receive the context before any
    // edge is routed.
    final EdgePathMap paths = new EdgePathMap();
    rctx = new RouteContext(edges, routingSettings, paths, infos);
    for (AbstractRouterStage stage : stages) {
      stage.assignEdgePaths(rctx);
    }
    if (old == null) {
      // The grid, stubs and bindings come from the first pass; the second pass reroutes on them.
      buildGrid(edges);
    }
    List<EdgeCursor> todo = edges;
    if (old != null) {
      final Map<EdgeCursor, Integer> crossings = new HashMap<>();
      for (EdgeCursor e : edges) {
        // Edges that are not rerouted keep their first-pass path in the new map.
        paths.put(e, old.get(e));
        // Set per edge because crossings and hits read others and labels as fields.
        others = others(e);
        int n = 0;
        for (Object s : old.get(e).getSegments()) {
          // Crossings count only with rerouting on; label hits count always, but labels stays
          // empty unless edge labels are considered.
          n += (reroutingEnabled ? crossings((RoutedEdge) s) : 0) + hits((RoutedEdge) s);
        }
        crossings.put(e, n);
      }
      todo = new ArrayList<>();
      for (EdgeCursor e : edges) {
        if (crossings.get(e) != 0) {
          todo.add(e);
        }
      }
      // Most crossings first; the sort is stable, so equal counts keep the edge order.
      Collections.sort(todo, new Comparator<EdgeCursor>() {
        @Override
        public int compare(EdgeCursor a, EdgeCursor b) {
          return Integer.compare(-crossings.get(a), -crossings.get(b));
        }
      });
    }
    for (EdgeCursor e : todo) {
      pairs.get(e).hideEdges();
      src = e.source();
      tgt = e.target();
      // The route context carries the current edge and the regions of its two ends.
      rctx.setEdge(e, holders.get(src), holders.get(tgt));
      final List extra = new ArrayList();
      // Each stage is prepared and asked for reusable segments before the next stage is prepared.
      for (AbstractRouterStage stage : stages) {
        stage.prepareEdge(rctx);
        stage.addPathSegments(extra);
      }
      // Read after earlier edges of this pass were written, so the search avoids their new routes.
      others = others(e);
      bundled = extra;
      // Restored per edge, because search clears it when a restricted search finds nothing.
      mono = routingSettings.getMonotonicRestriction();
      // After a timeout the search is skipped, so the edge keeps its old path in a second pass or
      // takes the fallback.
      EdgePath path = timedOut ? null : search(e, extra);
      if (old != null) {
        final EdgePath before = old.get(e);
        // The old path is re-costed against the routes written so far, with pass code 0 for the
        // first segment, 2 for the last and 1 between; this relinks its segments and fires the
        // listeners. It stays unless the new path is strictly cheaper.
        double cost = 0;
        for (int k = 0; k < before.size(); k++) {
          cost += close(before.get(k), k == 0 ? null : before.get(k - 1), k > 0 && before.get(k - 1).isMarked(),
              k == 0 ? 0 : k + 1 == before.size() ? 2 : 1);
        }
        path = path == null || foundCost >= cost ? before : path;
      }
      // An edge with neither a found nor a kept path gets the fallback, so every routed edge ends
      // with a path.
      paths.put(e, path = path != null ? path : fallback(e));
      final NodeLayoutInfo info = new NodeLayoutInfo(path);
      // Each segment's location starts from its own port constraint.
      for (Object s : path.getSegments()) {
        info.setLocation((RoutedEdge) s, new PortLocation(((RoutedEdge) s).getConstraint()));
      }
      infos.register(e, info);
      for (AbstractRouterStage stage : stages) {
        stage.onPathAdded(rctx);
        stage.applyPath(rctx);
      }
      // Writing the route now lets the next edges see it through others().
      write(e, points(path));
      pairs.get(e).showEdges();
    }
    // Told once per pass, after every edge of the pass has a path.
    for (AbstractRouterStage stage : stages) {
      stage.routeNodes(rctx);
    }
    return paths;
  }

  // Lines at the node centres, halos, stub ends and beyond.
  private void buildGrid(List<EdgeCursor> edges) {
    final double d = minimalNodeToEdgeDistance;
    final TreeSet<Double> lx = new TreeSet<>();
    final TreeSet<Double> ly = new TreeSet<>();
    final Set<Double> reaches = new TreeSet<>();
    for (EdgeCursor e : edges) {
      final EdgeLayoutDescriptor descriptor = getDescriptor(e);
      // Stubs hold the minimal first and last segment lengths; ports and fallback read them later.
      stubs.put(e, new double[] {descriptor.getSourceOffset(), descriptor.getTargetOffset()});
      reaches.add(Math.max(d, descriptor.getSourceOffset()));
      reaches.add(Math.max(d, descriptor.getTargetOffset()));
      // Target bindings are keyed by a one-element list of the edge: Arrays.asList compares by
      // element, so a fresh Arrays.asList(e) finds them, yet the list never equals the edge key.
      bindings.put(e, bindings(e, true, descriptor.getSourceOffset(), lx, ly));
      bindings.put(Arrays.asList(e), bindings(e, false, descriptor.getTargetOffset(), lx, ly));
    }
    for (int i = 0; i < raw.length; i++) {
      // Each side adds its halo border and, per stub reach, the lines reach beyond the
      // box-plus-margins and one step of max(distance, unit) further; example with distance 10,
      // reach 30, zero margin and box top 100: lines at y 90, 70 and 60. Top and bottom add y
      // lines, right and left x lines.
      for (int side = 0; side < 4; side++) {
        (side > 1 ? lx : ly).add(line(i, side, 0));
        for (double reach : reaches) {
          (side > 1 ? lx : ly).add(line(i, side, reach - d));
          (side > 1 ? lx : ly).add(line(i, side, reach - d + Math.max(d, unit)));
        }
      }
      // Centre lines snap to the nearest grid line.
      lx.add(snap(raw[i].getCenterX(), 0, true));
      ly.add(snap(raw[i].getCenterY(), 0, false));
    }
    xs = new double[lx.size()];
    ys = new double[ly.size()];
    int n = 0;
    for (double x : lx) {
      xs[n++] = x;
    }
    n = 0;
    for (double y : ly) {
      ys[n++] = y;
    }
    ny = ys.length;
    // Moves off the last column or row keep a zero count, as they have no midpoint.
    cover = new int[3][xs.length * ny];
    for (int v = 0; v < cover[0].length; v++) {
      for (int k = 0; k < 3; k++) {
        for (Rectangle2D h : halos) {
          if (h != null && (k == 0 || k == 1 && v / ny + 1 < xs.length || k == 2 && v % ny + 1 < ny)
              && inside(h, x(k, v), y(k, v), -EPS)) {
            cover[k][v]++;
          }
        }
      }
    }
  }

  // A vertex (k 0) or the midpoint of its move east (1) or south (2).
  private double x(int k, int v) {
    // k 1 takes the midpoint to the next column, k 2 (in y) to the next row; callers only ask for
    // them where that neighbour exists.
    return k == 1 ? (xs[v / ny] + xs[v / ny + 1]) / 2 : xs[v / ny];
  }

  private double y(int k, int v) {
    return k == 2 ? (ys[v % ny] + ys[v % ny + 1]) / 2 : ys[v % ny];
  }

  private double line(int node, int side, double grow) {
    // Grows the halo border of a side outward and snaps outward: sides 0 (top) and 3 (left) go to
    // smaller coordinates, sides 1 and 2 to larger; sides 2 and 3 give x lines.
    return snap(border(halos[node], side) + (side == 0 || side == 3 ? -grow : grow), side == 0 || side == 3 ? -1 : 1, side > 1);
  }

  private double snap(double v, int mode, boolean xAxis) {
    if (grid == null) {
      return v;
    }
    final double origin = xAxis ? grid.getOriginX() : grid.getOriginY();
    final double k = (v - origin) / grid.getSpacing();
    // Mode -1 and 1 round down and up to a grid line, 0 to the nearest; EPS keeps a value on a
    // line in place. Example origin 0, spacing 10: 93 gives 100 in mode 1 and 90 in modes -1 and
    // 0; 90 stays 90 in every mode.
    return origin + grid.getSpacing() * Math.rint(k + mode * (0.5 - EPS));
  }

  private static double border(Rectangle2D r, int side) {
    // Side 0 is the top, 1 the bottom, 2 the right and 3 the left, matching the headings NORTH,
    // SOUTH, EAST, WEST that leave by them.
    return side == 0 ? r.getMinY() : side == 1 ? r.getMaxY() : side == 2 ? r.getMaxX() : r.getMinX();
  }

  // Bindings on the sides a port constraint allows; a fixed port gets a grid line.
  private List<EdgeTypeBinding> bindings(EdgeCursor e, boolean source, double stub, Set<Double> lx,
      Set<Double> ly) {
    final DataSource ports = graph.getDataAccessor(source ? LayoutKeys.SOURCE_PORT_KEY : LayoutKeys.TARGET_PORT_KEY);
    final app.layoutbase.PortConstraint pc = ports == null ? null : (app.layoutbase.PortConstraint) ports.get(e);
    final Rectangle2D r = raw[(source ? e.source() : e.target()).index()];
    final Point2D p = source ? graph.getSourcePoint(e) : graph.getTargetPoint(e);
    final double cd = routingSettings.getMinimalNodeCornerDistance();
    final List<EdgeTypeBinding> result = new ArrayList<>();
    for (int side = 0; side < 4; side++) {
      // A side is open when there is no constraint, the constraint is ANY, or its bit 1 << side is
      // set.
      if (pc == null || pc.getSide() == app.layoutbase.PortConstraint.ANY || (pc.getSide() & (1 << side)) != 0) {
        final double lo = side > 1 ? r.getMinY() : r.getMinX();
        final double hi = side > 1 ? r.getMaxY() : r.getMaxX();
        final boolean fixed = pc != null && pc.isFixed();
        // A fixed port keeps its current position clamped onto the side and adds a grid line
        // through it; a free port is centred.
        final double at = fixed ? Math.max(lo, Math.min(hi, side > 1 ? p.getY() : p.getX())) : (lo + hi) / 2;
        if (fixed) {
          (side > 1 ? ly : lx).add(at);
        }
        // Source bindings head out of the side; target bindings take the heading that enters it,
        // the low bit flipped (NORTH with SOUTH, EAST with WEST). Example: a side from 0 to 40
        // with corner distance 10 allows [10, 30]; a side 15 long, shorter than 20, allows only
        // its midpoint.
        result.add(new EdgeTypeBinding(EdgeType.values()[source ? side : side ^ 1],
            new PortConstraint(border(r, side) + (source ? side == 0 || side == 3 ? -stub : stub : 0),
                fixed || hi - lo < 2 * cd ? new Interval(at, at) : new Interval(lo + cd, hi - cd)), BIND));
      }
    }
    return result;
  }

  // {stub end vertex, port, binding} per grid line in the bindings' extents
  private List<Object[]> ports(EdgeList n, List<EdgeTypeBinding> list, boolean source, double stub) {
    final List<Object[]> result = new ArrayList<>();
    for (EdgeTypeBinding b : list) {
      // Target bindings store the entering heading, so the low bit is flipped back to the side.
      final int side = source ? b.edgeType.ordinal() : b.edgeType.ordinal() ^ 1;
      final double[] along = side > 1 ? ys : xs;
      // Looks up the stub-end line, computed as in buildGrid from the same stub; if the value is
      // not a grid line (a < 0) the binding gives no ports.
      final int a = Arrays.binarySearch(side > 1 ? xs : ys, line(n.index(), side,
          Math.max(stub, minimalNodeToEdgeDistance) - minimalNodeToEdgeDistance));
      for (int k = 0; k < along.length && a >= 0; k++) {
        if (along[k] > b.constraint.getExtent().getMin() - EPS && along[k] < b.constraint.getExtent().getMax() + EPS) {
          // Each grid line crossing the binding's extent gives one port: its vertex on the
          // stub-end line and its point on the node side.
          result.add(new Object[] {side > 1 ? a * ny + k : k * ny + a, port(n, side, along[k]), b});
        }
      }
    }
    return result;
  }

  private Point2D port(EdgeList n, int side, double along) {
    final double border = border(raw[n.index()], side);
    return side > 1 ? new Point2D.Double(border, along) : new Point2D.Double(along, border);
  }

  private static boolean inside(Rectangle2D r, double x, double y, double e) {
    return x > r.getMinX() - e && x < r.getMaxX() + e && y > r.getMinY() - e && y < r.getMaxY() + e;
  }

  // Own ends block by box, and by halo outside the other end's halo.
  private boolean free(int k, int v) {
    final double x = x(k, v);
    final double y = y(k, v);
    int c = cover[k][v];
    // A self-loop checks its one node, and there any halo point blocks.
    for (int m = 0; m < (src == tgt ? 1 : 2); m++) {
      final int n = (m == 0 ? src : tgt).index();
      if (inside(raw[n], x, y, -EPS)) {
        return false;
      }
      if (inside(halos[n], x, y, -EPS)) {
        c--;
        if (src == tgt || !inside(halos[(m == 0 ? tgt : src).index()], x, y, EPS)) {
          return false;
        }
      }
    }
    // What remains of the count are halos of other nodes; any one of them blocks.
    return c <= 0;
  }

  /**
   * A point in or on a node box belongs to that node's region; any other point gets a cell,
   * created once and cached by its coordinates, listing the nodes whose halos contain it.
   */
  private EdgeDataHolder holder(double x, double y) {
    for (int n = 0; n < raw.length; n++) {
      if (raw[n] != null && inside(raw[n], x, y, EPS)) {
        return holders.get(nodes[n]);
      }
    }
    final Point2D key = new Point2D.Double(x, y);
    EdgeDataHolder cell = holders.get(key);
    if (cell == null) {
      cell = new EdgeDataHolder(new Bounds(x, y, 0, 0));
      for (int n = 0; n < halos.length; n++) {
        if (halos[n] != null && inside(halos[n], x, y, EPS)) {
          ((List) cell.get(BindingKeys.PREFERRED_KEY)).add(nodes[n]);
        }
      }
      holders.put(key, cell);
    }
    return cell;
  }

  private static RoutedEdge segment(Point2D a, Point2D b, EdgeDataHolder data) {
    final double dx = b.getX() - a.getX();
    final double dy = b.getY() - a.getY();
    // The dominant axis picks the heading; a tie, including a zero-length segment, counts as
    // vertical, so zero length gives NORTH.
    return new RoutedEdge(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? EdgeType.EAST : EdgeType.WEST)
        : (dy > 0 ? EdgeType.SOUTH : EdgeType.NORTH), data, a.getX(), a.getY(), b.getX(), b.getY());
  }

  /**
   * Each entry is {x1, y1, x2, y2, source index, target index, first flag, last flag} of a segment
   * of another edge's current path; the edge itself adds neither segments nor labels, and labels
   * is rebuilt here.
   */
  private List<double[]> others(EdgeCursor e) {
    final List<double[]> result = new ArrayList<>();
    labels = new ArrayList<>();
    for (EdgeCursor other : list(graph.edges())) {
      final List path = other == e ? Collections.emptyList() : graph.getPath(other);
      for (int k = 0; k + 1 < path.size(); k++) {
        final Point2D a = (Point2D) path.get(k);
        final Point2D b = (Point2D) path.get(k + 1);
        result.add(new double[] {a.getX(), a.getY(), b.getX(), b.getY(), other.source().index(),
            other.target().index(), k == 0 ? 1 : 0, k + 2 == path.size() ? 1 : 0});
      }
      // The labels lie where the canvas draws them.
      for (EdgeLabel label : considerEdgeLabels && graph instanceof ContextStore && !path.isEmpty()
          ? ((ContextStore) graph).getEdgeLabels(other) : new ArrayList<EdgeLabel>()) {
        labels.add(Canvas.labelBox(label, path));
      }
    }
    return result;
  }

  private int crossings(RoutedEdge s) {
    final boolean h = s.getEdgeType().isHorizontal();
    final double at = h ? s.y1 : s.x1;
    final double lo = h ? Math.min(s.x1, s.x2) : Math.min(s.y1, s.y2);
    final double hi = h ? Math.max(s.x1, s.x2) : Math.max(s.y1, s.y2);
    int n = 0;
    for (double[] o : others) {
      final double a = (h ? o[1] : o[0]) - at;
      final double b = (h ? o[3] : o[2]) - at;
      // Ends on the same side of the line or touching it never count; otherwise the crossing is
      // interpolated. Example: s at y 50 from x 0 to 100, other from (40, 30) to (40, 70): a -20,
      // b 20, cut 40, one crossing. A cut within EPS of an end of s does not count.
      final double cut = a * b >= 0 ? lo : h ? o[0] + a / (a - b) * (o[2] - o[0]) : o[1] + a / (a - b) * (o[3] - o[1]);
      n += cut > lo + EPS && cut < hi - EPS ? 1 : 0;
    }
    return n;
  }

  private int hits(RoutedEdge s) {
    int n = 0;
    for (Rectangle2D label : labels) {
      n += label.intersectsLine(s.x1, s.y1, s.x2, s.y2) ? 1 : 0;
    }
    return n;
  }

  /**
   * Updates prev's mark, links s to prev, clears s's mark and fires the listeners before pricing,
   * so a listener may leave a mark on s that search reads. The cost, also stored on s, adds length
   * in units, a bend penalty after a previous segment, crossing penalties, DETOUR per label hit,
   * per parallel route too close and for missing lane room, and each stage's cost and penalty.
   */
  private double close(RoutedEdge s, RoutedEdge prev, boolean prevMarked, int pass) {
    if (prev != null) {
      prev.setMarked(prevMarked);
    }
    s.setPrevious(prev);
    s.setMarked(false);
    rctx.getPaths().fire(s, rctx, (byte) pass);
    final PathFinderSettings costs = routingSettings.getCosts();
    // Example: unit 10, a 40-long segment after another with bend penalty 1 and no crossings costs
    // 4 + 1 before the remaining terms.
    double cost = (Math.abs(s.x2 - s.x1) + Math.abs(s.y2 - s.y1)) / unit + (prev != null ? costs.getBendPenalty() : 0)
        + costs.getCrossingPenalty() * crossings(s);
    cost += DETOUR * hits(s);
    // A lane that finds no room beside the other routes on its line and, on a grid, on the grid
    // lines of its room makes a detour.
    final boolean h = s.getEdgeType().isHorizontal();
    final double c = h ? s.y1 : s.x1;
    final double[] room = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
    final List<Double> beside = new ArrayList<>();
    int lanes = 0;
    for (double[] o : others) {
      // a and b clip the other segment's span to that of s; it is parallel when it runs on the
      // same axis and overlaps s by more than EPS.
      final double a = Math.max(span(s, -1), Math.min(h ? o[0] : o[1], h ? o[2] : o[3]));
      final double b = Math.min(span(s, 1), Math.max(h ? o[0] : o[1], h ? o[2] : o[3]));
      final double gap = Math.abs((h ? o[1] : o[0]) - c);
      final boolean parallel = Math.abs(h ? o[1] - o[3] : o[0] - o[2]) < EPS && b > a + EPS;
      if (parallel && gap < EPS) {
        lanes++;
        // Another lane on the very same line narrows the room of s by that lane's own ends and
        // ports.
        room(room, h, c, a, b, (int) o[4], (int) o[5], o[6] > 0, o[7] > 0);
      } else if (parallel && grid != null) {
        beside.add((h ? o[1] : o[0]) - c);
      }
      // A parallel route on a line nearer than the edge-to-edge distance costs a detour too.
      cost += parallel && gap > EPS && gap < space() - EPS ? DETOUR : 0;
    }
    // Segments the stages offered skip the room test.
    if (lanes + beside.size() > 0 && !bundled.contains(s)) {
      room(room, h, c, span(s, -1), span(s, 1), src.index(), tgt.index(), prev == null, pass == 2);
      for (double d : beside) {
        // Parallel lines of other routes that lie within the room must be passed too, so they
        // count as lanes.
        lanes += d > room[0] && d < room[1] ? 1 : 0;
      }
      final double o = c - (grid == null ? 0 : h ? grid.getOriginY() : grid.getOriginX());
      // Without a grid the room must span lanes times the spacing: with spacing 10 and two lanes,
      // [-15, 5] passes and [-12, 5] costs DETOUR. With a grid, origin 0, spacing 10, c 50 and
      // room [-3, 3], floor(5.3) - ceil(4.7) = 0 steps, so even one lane costs DETOUR.
      cost += lanes > 0 && (grid == null ? room[1] - room[0] < lanes * space() - EPS
          : Math.floor((o + room[1]) / space() + EPS) - Math.ceil((o + room[0]) / space() - EPS) < lanes) ? DETOUR : 0;
    }
    for (AbstractRouterStage stage : stages) {
      cost += stage.segmentCost(s) + stage.penaltyFor(s);
    }
    s.setCost(cost);
    return cost;
  }

  /**
   * Immutable list of closed segments from the latest back to the first; labels share tails, so
   * expanding a label never copies its route.
   */
  private static final class Chain {
    final RoutedEdge seg;
    final Chain up;

    Chain(RoutedEdge seg, Chain up) {
      this.seg = seg;
      this.up = up;
    }
  }

  // The open segment's start is null after a reused segment; a goal's last segment has an end.
  private final class Label implements Comparable<Label> {
    final int v;
    final int dir;
    final double base;
    final double g;
    final double f;
    final Point2D open;
    final Chain chain;
    final boolean marked;

    Label(int v, int dir, double base, Point2D open, Chain chain, boolean marked) {
      this.v = v;
      this.dir = dir;
      this.base = base;
      this.open = open;
      this.chain = chain;
      this.marked = marked;
      final double x = x(0, v);
      final double y = y(0, v);
      final Rectangle2D t = raw[tgt.index()];
      // g adds the open segment's length so far; f adds the Manhattan distance to the target box
      // in units, zero inside it and for a goal. Example: unit 10, vertex x 0, box from x 50: 5
      // units.
      g = base + (open == null ? 0 : Math.abs(open.getX() - x) + Math.abs(open.getY() - y)) / unit;
      f = g + (goal() ? 0 : Math.max(0, Math.max(t.getMinX() - x, x - t.getMaxX()))
          + Math.max(0, Math.max(t.getMinY() - y, y - t.getMaxY()))) / unit;
    }

    boolean goal() {
      // Only goal labels carry a last segment with its end binding set.
      return chain != null && chain.seg.getEnd() != null;
    }

    int key() {
      // Packs vertex, heading, mark and open flag into slots 16v to 16v + 15. Example: v 3, EAST
      // (2), unmarked, open: ((3 * 4 + 2) * 2 + 0) * 2 + 1 = 57.
      return ((v * 4 + dir) * 2 + (marked ? 1 : 0)) * 2 + (open == null ? 0 : 1);
    }

    public int compareTo(Label o) {
      return Double.compare(f, o.f);
    }
  }

  private static RoutedEdge tail(Chain chain) {
    return chain == null ? null : chain.seg;
  }

  // A* over (vertex, heading, marked); a turn or the finish closes a segment
  private EdgePath search(EdgeCursor e, List extra) {
    // Target ports, from bindings keyed by the one-element list.
    final List<Object[]> goals = ports(tgt, bindings.get(Arrays.asList(e)), false, stubs.get(e)[1]);
    queue = new PriorityQueue<>();
    // Sixteen slots per vertex, one per key().
    best = new double[cover[0].length * 16];
    Arrays.fill(best, Double.MAX_VALUE);
    // Each source port starts a label at its stub-end vertex with the segment open at the port, if
    // that vertex is free.
    for (Object[] p : ports(src, bindings.get(e), true, stubs.get(e)[0])) {
      final int dir = ((EdgeTypeBinding) p[2]).edgeType.ordinal();
      if (free(0, (Integer) p[0])) {
        push(new Label((Integer) p[0], dir, 0, (Point2D) p[1], null, false));
      }
      // dir ^ 2 is perpendicular to the port heading, so reuse only takes stage segments starting
      // at the port along the heading's axis.
      reuse(extra, (Point2D) p[1], dir ^ 2, 0, null, false);
    }
    for (int count = 1; !queue.isEmpty(); count++) {
      final Label l = queue.poll();
      // Checked before the stale test, as goal labels bypass best; the first goal polled has the
      // lowest f and ends the search.
      if (l.goal()) {
        foundCost = l.g;
        return toPath(e, l.chain);
      }
      // A label whose slot was since improved is stale and skipped.
      if (l.g > best[l.key()] + EPS) {
        continue;
      }
      // The clock is read every 1000 polls; on timeout the edge gets no path.
      if (count % 1000 == 0 && System.currentTimeMillis() > deadline) {
        timedOut = true;
        return null;
      }
      final Point2D here = new Point2D.Double(x(0, l.v), y(0, l.v));
      double base = l.base;
      Chain chain = l.chain;
      // With a segment open, the label both keeps going straight with it open and closes it here;
      // turns then start after the closed segment's cost.
      if (l.open != null) {
        step(l, l.dir, l.base, l.open, l.chain, l.marked);
        final RoutedEdge s = segment(l.open, here, holder(here.getX(), here.getY()));
        base += close(s, tail(chain), l.marked, chain == null ? 0 : 1);
        chain = new Chain(s, chain);
      }
      // After a reused segment the label's own mark holds; otherwise the mark left on the segment
      // just closed.
      final boolean marked = l.open == null ? l.marked : chain.seg.isMarked();
      for (int d = 0; d < 4; d++) {
        // Only perpendicular headings; going straight is the open step above, and reversing never
        // happens.
        if (d >> 1 != l.dir >> 1) {
          step(l, d, base, here, chain, marked);
        }
      }
      // Stage segments here must turn off the current axis.
      reuse(extra, here, l.dir, base, chain, marked);
      for (Object[] target : goals) {
        final EdgeTypeBinding b = (EdgeTypeBinding) target[2];
        // Keeping the heading of an open segment lets that segment run on to the port as the last
        // one, with no bend; a perpendicular goal heading adds a last segment from here after the
        // closed one. An opposite heading never finishes.
        final boolean straight = b.edgeType.ordinal() == l.dir && l.open != null;
        if ((Integer) target[0] == l.v && (straight || b.edgeType.ordinal() >> 1 != l.dir >> 1)) {
          final Chain before = straight ? l.chain : chain;
          final RoutedEdge last = segment(straight ? l.open : here, (Point2D) target[1], holders.get(tgt));
          final double cost = (straight ? l.base : base) + close(last, tail(before), straight ? l.marked : marked, 2);
          last.setEnd(b);
          boolean applicable = true;
          for (AbstractRouterStage stage : stages) {
            // &= asks every stage, even after one refuses.
            applicable &= stage.isApplicable(last);
          }
          if (applicable) {
            // Goal labels skip best and go straight into the queue.
            queue.add(new Label(l.v, b.edgeType.ordinal(), cost, null, new Chain(last, before), false));
          }
        }
      }
    }
    // When the restriction left no route, the search is repeated once without it.
    if (mono != 0 && !timedOut) {
      mono = 0;
      return search(e, extra);
    }
    return null;
  }

  private void push(Label l) {
    // Keeps a label only if it improves its slot by more than EPS.
    if (l.g < best[l.key()] - EPS) {
      best[l.key()] = l.g;
      queue.add(l);
    }
  }

  private void step(Label l, int d, double base, Point2D open, Chain chain, boolean marked) {
    final int i = l.v / ny + DX[d];
    final int j = l.v % ny + DY[d];
    final NodeLayout t = graph.getLayout(tgt);
    // Headings 0 and 1 are vertical and test bit 1, 2 and 3 horizontal and test bit 2; under the
    // restriction, a move after the first closed segment must bring the vertex nearer the target
    // centre by more than EPS. The midpoint of the move and the next vertex must both be free.
    if (i >= 0 && j >= 0 && i < xs.length && j < ny && (chain == null || (mono & (d < 2 ? 1 : 2)) == 0
        || DX[d] * (t.getCenterX() - x(0, l.v)) + DY[d] * (t.getCenterY() - y(0, l.v)) > EPS)
        && free(d < 2 ? 2 : 1, Math.min(i, l.v / ny) * ny + Math.min(j, l.v % ny)) && free(0, i * ny + j)) {
      push(new Label(i * ny + j, d, base, open, chain, marked));
    }
  }

  private void reuse(List extra, Point2D at, int dir, double base, Chain chain, boolean marked) {
    for (Object o : extra) {
      final RoutedEdge s = (RoutedEdge) o;
      final int i = Arrays.binarySearch(xs, s.x2);
      final int j = Arrays.binarySearch(ys, s.y2);
      // The segment must start here, turn off the current axis and end exactly on a free grid
      // vertex; it is closed at once, so the new label has no open segment.
      if (s.getEdgeType().ordinal() >> 1 != dir >> 1 && at.distance(s.x1, s.y1) < EPS && i >= 0 && j >= 0
          && free(0, i * ny + j)) {
        final double cost = close(s, tail(chain), marked, chain == null ? 0 : 1);
        push(new Label(i * ny + j, s.getEdgeType().ordinal(), base + cost, null, new Chain(s, chain),
            s.isMarked()));
      }
    }
  }

  private static EdgePath toPath(EdgeCursor e, Chain chain) {
    final EdgePath path = new EdgePath(e);
    // Walks back from the last segment, inserting at the front, then relinks previous in route
    // order.
    for (Chain c = chain; c != null; c = c.up) {
      path.getSegments().add(0, c.seg);
    }
    for (int k = 0; k < path.size(); k++) {
      path.get(k).setPrevious(k == 0 ? null : path.get(k - 1));
    }
    return path;
  }

  private EdgePath toPath(EdgeCursor e, List points, EdgeTypeBinding end) {
    final List<Point2D> p = simplify(points);
    // A single point still makes one zero-length segment, so the path is never empty.
    if (p.size() == 1) {
      p.add(p.get(0));
    }
    Chain chain = null;
    for (int k = 0; k + 1 < p.size(); k++) {
      // The last segment uses the target's region, the others the region at their end point.
      chain = new Chain(segment(p.get(k), p.get(k + 1), k + 2 == p.size() ? holders.get(e.target())
          : holder(p.get(k + 1).getX(), p.get(k + 1).getY())), chain);
    }
    chain.seg.setEnd(end);
    return toPath(e, chain);
  }

  // A route between the first bindings that turns at the source stub's end.
  private EdgePath fallback(EdgeCursor e) {
    // Uses the first binding of each end, runs out along the source heading for the stub reach,
    // bends once to line up with the target port and ends there, ignoring obstacles. Example:
    // source port (0, 0) heading EAST, reach 10, target port (50, 30): (0, 0), (10, 0), (10, 30),
    // (50, 30).
    final EdgeTypeBinding sb = bindings.get(e).get(0);
    final EdgeTypeBinding tb = bindings.get(Arrays.asList(e)).get(0);
    final int sd = sb.edgeType.ordinal();
    final Point2D p = port(e.source(), sd, sb.constraint.getExtent().getMin());
    final Point2D q = port(e.target(), tb.edgeType.ordinal() ^ 1, tb.constraint.getExtent().getMax());
    final double reach = Math.max(minimalNodeToEdgeDistance, stubs.get(e)[0]);
    final Point2D a = new Point2D.Double(p.getX() + DX[sd] * reach, p.getY() + DY[sd] * reach);
    return toPath(e, Arrays.asList(p, a, new Point2D.Double(sd > 1 ? a.getX() : q.getX(), sd > 1 ? q.getY() : a.getY()),
        q), tb);
  }

  /**
   * The start of the first segment, then the end of each segment.
   */
  private static List<Point2D> points(EdgePath path) {
    final List<Point2D> result = new ArrayList<>();
    result.add(new Point2D.Double(path.get(0).x1, path.get(0).y1));
    for (int k = 0; k < path.size(); k++) {
      result.add(new Point2D.Double(path.get(k).x2, path.get(k).y2));
    }
    return result;
  }

  private static List<Point2D> simplify(List points) {
    final List<Point2D> r = new ArrayList<>();
    for (Object o : points) {
      final Point2D p = (Point2D) o;
      final int n = r.size();
      // Drops a point on the line through the two kept before it, and any point within EPS of the
      // last kept one. Example: (0, 0), (10, 0), (20, 0), (20, 0) gives (0, 0), (20, 0).
      if (n > 1 && Math.abs((r.get(n - 1).getX() - r.get(n - 2).getX()) * (p.getY() - r.get(n - 2).getY())
          - (r.get(n - 1).getY() - r.get(n - 2).getY()) * (p.getX() - r.get(n - 2).getX())) < EPS) {
        r.remove(n - 1);
      }
      if (r.isEmpty() || r.get(r.size() - 1).distance(p) > EPS) {
        r.add(p);
      }
    }
    return r;
  }

  private void write(EdgeCursor e, List<Point2D> points) {
    final EdgeLayout layout = graph.getLayout(e);
    final Point2D a = points.get(0);
    final Point2D b = points.get(points.size() - 1);
    final Rectangle2D s = raw[e.source().index()];
    final Rectangle2D t = raw[e.target().index()];
    // End points are stored relative to the box centres of their nodes; the inner points become
    // bends, and two points give none.
    layout.setSourcePoint(a.getX() - s.getCenterX(), a.getY() - s.getCenterY());
    layout.setTargetPoint(b.getX() - t.getCenterX(), b.getY() - t.getCenterY());
    layout.clearPoints();
    for (Point2D p : points.subList(1, Math.max(1, points.size() - 1))) {
      layout.addPoint(p.getX(), p.getY());
    }
  }

  private void finish(List<EdgeCursor> edges, EdgePathMap paths, LayoutInfoMap infos) {
    final Map<EdgeCursor, List<Point2D>> points = new HashMap<>();
    for (EdgeCursor e : edges) {
      points.put(e, points(paths.get(e)));
    }
    nudge(edges, paths, infos, points);
    for (EdgeCursor e : edges) {
      // After a timeout the points stay unsimplified.
      final List<Point2D> p = optimizationEnabled && !timedOut ? simplify(points.get(e)) : points.get(e);
      write(e, polylineRoutingEnabled ? cutCorners(p, e) : p);
    }
  }

  // Spreads overlapping collinear segments (a shared one is one lane), and again in rounds while
  // lanes share a line, as a spread lane lengthens the lanes at its ends.
  private void nudge(List<EdgeCursor> edges, EdgePathMap paths, LayoutInfoMap infos,
      Map<EdgeCursor, List<Point2D>> points) {
    // lanes maps each distinct segment, in first-seen order, to its uses as {edge, index};
    // geometry is read from the first use.
    final Map<RoutedEdge, List<Object[]>> lanes = new LinkedHashMap<>();
    final Map<RoutedEdge, Double> ranks = new HashMap<>();
    for (EdgeCursor e : edges) {
      final EdgePath p = paths.get(e);
      for (int k = 0; k < p.size(); k++) {
        if (!lanes.containsKey(p.get(k))) {
          lanes.put(p.get(k), new ArrayList<Object[]>());
        }
        lanes.get(p.get(k)).add(new Object[] {e, k});
      }
    }
    final Comparator<RoutedEdge> order = new Comparator<RoutedEdge>() {
      @Override
      public int compare(RoutedEdge a, RoutedEdge b) {
        final int c = Double.compare(ranks.get(a), ranks.get(b));
        // Equal ranks fall back to the order key string of the first use's path, compared
        // character by character.
        return c != 0 ? c : infos.get(paths.get((EdgeCursor) lanes.get(a).get(0)[0])).order
            .compareTo(infos.get(paths.get((EdgeCursor) lanes.get(b).get(0)[0])).order);
      }
    };
    final Comparator<RoutedEdge> starts = new Comparator<RoutedEdge>() {
      @Override
      public int compare(RoutedEdge a, RoutedEdge b) {
        return Double.compare(geo(a, lanes, points)[1], geo(b, lanes, points)[1]);
      }
    };
    // At most four rounds; a round that finds no line with two or more overlapping lanes ends the
    // loop.
    for (int round = 0, shared = 1; round < 4 && shared > 0; round++) {
      shared = 0;
      final Map<String, List<RoutedEdge>> lines = new HashMap<>();
      for (RoutedEdge s : lanes.keySet()) {
        final boolean h = s.getEdgeType().isHorizontal();
        ranks.put(s, rank(points.get(lanes.get(s).get(0)[0]), (Integer) lanes.get(s).get(0)[1], h));
        // Lanes group by axis and by line coordinate rounded to thousandths.
        final String line = h + ":" + Math.round(geo(s, lanes, points)[0] * 1000);
        if (!lines.containsKey(line)) {
          lines.put(line, new ArrayList<RoutedEdge>());
        }
        lines.get(line).add(s);
      }
      for (List<RoutedEdge> line : lines.values()) {
        Collections.sort(line, starts);
        double end = Double.NEGATIVE_INFINITY;
        for (int k = 0, from = 0; k <= line.size(); k++) {
          // Sweeps the lanes by start; one starting at or after the running end begins a new
          // cluster, so spans that only touch are apart.
          if (k == line.size() || geo(line.get(k), lanes, points)[1] > end - EPS) {
            shared += k - from > 1 ? 1 : 0;
            // Round 0 spreads even single lanes, fitting them into their room and clear of nearby
            // lines; later rounds only clusters of two or more.
            if (k - from > (round == 0 ? 0 : 1)) {
              final List<RoutedEdge> cluster = new ArrayList<>(line.subList(from, k));
              cluster.sort(order);
              spread(cluster, lanes, points);
            }
            from = k;
          }
          end = k < line.size() ? Math.max(end, geo(line.get(k), lanes, points)[2]) : end;
        }
      }
    }
  }

  // Moves the lanes of a line to tracks a step apart, a lane beyond the earlier lanes that it
  // overlaps, on a grid on grid lines, as near to their line as their room allows; a track skips
  // the parallel lanes of other lines beside it. Lanes that find no room so take the nearest free
  // lines in the order of their rooms' ends; where they find none either, they draw closer.
  private void spread(List<RoutedEdge> cluster, Map<RoutedEdge, List<Object[]>> lanes,
      Map<EdgeCursor, List<Point2D>> points) {
    final boolean h = cluster.get(0).getEdgeType().isHorizontal();
    final int size = cluster.size();
    final double[][] g = new double[size][];
    final List<List<Double>> near = new ArrayList<>();
    final Integer[] order = new Integer[size];
    for (int n = 0; n < size; n++) {
      order[n] = n;
      g[n] = geo(cluster.get(n), lanes, points);
      final double[] room = room(cluster.get(n), lanes, points);
      // g[n] becomes {line, start, end, lowest line, highest line}, the room turned into absolute
      // lines.
      g[n] = new double[] {g[n][0], g[n][1], g[n][2], g[n][0] + room[0], g[n][0] + room[1]};
      near.add(new ArrayList<Double>());
      // near lists the lines of parallel lanes elsewhere whose spans overlap this lane; a track
      // must keep a step from them.
      for (RoutedEdge o : lanes.keySet()) {
        final double[] q = geo(o, lanes, points);
        if (o.getEdgeType().isHorizontal() == h && Math.abs(q[0] - g[n][0]) > EPS && q[1] < g[n][2] - EPS
            && g[n][1] < q[2] - EPS) {
          near.get(n).add(q[0]);
        }
      }
    }
    final double c = g[0][0];
    for (int tries = 0; tries < 6; tries++) {
      // Try 0 keeps the cluster order and stacks overlapping lanes on tracks; try 1 orders by the
      // rooms' upper, then lower ends and packs each lane on the nearest free line; from try 2 the
      // order is reset and the step halves each try.
      for (int n = 0; tries == 2 && n < size; n++) {
        order[n] = n;
      }
      if (tries == 1) {
        Arrays.sort(order, new Comparator<Integer>() {
          @Override
          public int compare(Integer a, Integer b) {
            final int k = Double.compare(g[a][4], g[b][4]);
            return k != 0 ? k : Double.compare(g[a][3], g[b][3]);
          }
        });
      }
      final int[] track = new int[size];
      int tracks = 0;
      for (int n = 0; n < size; n++) {
        for (int m = 0; m < n; m++) {
          // Each lane goes one track past the highest earlier lane it overlaps; three mutually
          // overlapping lanes get tracks 0, 1 and 2.
          track[n] = overlap(g[order[m]], g[order[n]]) ? Math.max(track[n], track[m] + 1) : track[n];
        }
        tracks = Math.max(tracks, track[n]);
      }
      final double step = space() / (1 << Math.max(0, tries - 1));
      // On a grid, the lanes lie on grid lines unless they draw closer.
      final boolean snap = grid != null && tries < 2;
      final double anchor = snap ? (h ? grid.getOriginY() : grid.getOriginX()) : 0;
      // Centres the tracks on c: with c 100, tracks 2 and step 10, they lie at 90, 100 and 110.
      final double first = snap ? anchor + step * Math.rint((c - tracks * step / 2 - anchor) / step) : c - tracks * step / 2;
      double[] best = null;
      double cost = Double.POSITIVE_INFINITY;
      // The first track tries the lines nearest the centred one first.
      for (int j = 0; j <= 4 * size + 20; j++) {
        final double[] x = new double[size];
        double sum = 0;
        for (int n = 0; n < size && sum < cost; n++) {
          final double[] l = g[order[n]];
          // j 0, 1, 2, 3, 4 shifts the first track by 0, -1, +1, -2, +2 steps; no lane goes below
          // its room.
          double at = Math.max(first + (j % 2 == 0 ? j / 2 : -(j + 1) / 2) * step + (tries == 1 ? 0 : track[n] * step), l[3]);
          final List<Double> block = new ArrayList<>(near.get(order[n]));
          for (int m = 0; m < n; m++) {
            if (overlap(g[order[m]], l)) {
              if (tries == 1) {
                block.add(x[order[m]]);
              } else {
                // Outside try 1, a lane stays a step past each earlier overlapping lane.
                at = Math.max(at, x[order[m]] + step);
              }
            }
          }
          at = snap ? anchor + step * Math.ceil((at - anchor) / step - EPS) : at;
          for (int m = 0; m < block.size(); m++) {
            // A lane too near a blocked line moves a step past it and the scan restarts, since the
            // move may bring it near a line already checked.
            if (Math.abs(at - block.get(m)) < step - EPS) {
              at = snap ? anchor + step * Math.ceil((block.get(m) + step - anchor) / step - EPS) : block.get(m) + step;
              m = -1;
            }
          }
          x[order[n]] = at;
          // A lane beyond its room makes the candidate infinite; otherwise the sum adds how far
          // each lane moved, and filling stops once it reaches the best sum.
          sum += at > l[4] + EPS ? Double.POSITIVE_INFINITY : Math.abs(at - l[0]);
        }
        if (sum < cost - EPS) {
          cost = sum;
          best = x;
        }
      }
      for (int n = 0; best != null && n < size; n++) {
        final double shift = best[n] - g[n][0];
        // Shifting both end points of each use also moves the ends of the neighbouring segments,
        // which lengthen or shorten to follow.
        for (Object[] at : lanes.get(cluster.get(n))) {
          for (int m = (Integer) at[1]; m <= (Integer) at[1] + 1; m++) {
            final Point2D p = points.get(at[0]).get(m);
            p.setLocation(p.getX() + (h ? 0 : shift), p.getY() + (h ? shift : 0));
          }
        }
      }
      // Only when every candidate left some lane beyond its room does the next try run; after six
      // such tries the lanes stay put.
      if (best != null) {
        return;
      }
    }
  }

  private static boolean overlap(double[] a, double[] b) {
    // Spans that only touch, within EPS, do not overlap.
    return a[1] < b[2] - EPS && b[1] < a[2] - EPS;
  }

  // The line and the span of a lane where its first use lies now.
  private static double[] geo(RoutedEdge s, Map<RoutedEdge, List<Object[]>> lanes,
      Map<EdgeCursor, List<Point2D>> points) {
    final boolean h = s.getEdgeType().isHorizontal();
    final List<Point2D> p = points.get(lanes.get(s).get(0)[0]);
    final int k = (Integer) lanes.get(s).get(0)[1];
    final double a = h ? p.get(k).getX() : p.get(k).getY();
    final double b = h ? p.get(k + 1).getX() : p.get(k + 1).getY();
    return new double[] {h ? p.get(k).getY() : p.get(k).getX(), Math.min(a, b), Math.max(a, b)};
  }

  // The shifts a lane may take: clear of the enlarged boxes of the nodes that are not its edges'
  // ends, with its ports on their nodes, and no first or last segment below its minimal length.
  private double[] room(RoutedEdge s, Map<RoutedEdge, List<Object[]>> lanes, Map<EdgeCursor, List<Point2D>> points) {
    final boolean h = s.getEdgeType().isHorizontal();
    final double[] g = geo(s, lanes, points);
    final double c = g[0];
    final double[] room = {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
    for (Object[] at : lanes.get(s)) {
      final EdgeCursor e = (EdgeCursor) at[0];
      final int k = (Integer) at[1];
      final List<Point2D> p = points.get(e);
      // Each use narrows the room by its own end nodes and, where it is a first or last segment,
      // its ports.
      room(room, h, c, g[1], g[2], e.source().index(), e.target().index(), k == 0, k + 2 == p.size());
      for (int m = 0; m < 2; m++) {
        // The end segment grows by the shift times the side the lane lies on, seen from its port.
        final Point2D at0 = p.get(m == 0 ? 0 : p.size() - 1);
        final double side = Math.signum(c - (h ? at0.getY() : at0.getX()));
        // Only a lane right after the first segment (k 1) or right before the last (k + 3 == size)
        // moves the far end of that end segment.
        if ((m == 0 ? k == 1 : k + 3 == p.size()) && side != 0) {
          // Example: port at y 100, lane at y 130, stub 20: side 1, slack 10, so the lane may move
          // at most 10 towards the port.
          final double slack = Math.abs(c - (h ? at0.getY() : at0.getX())) - stubs.get(e)[m];
          room[side > 0 ? 0 : 1] = side > 0 ? Math.max(room[0], -slack) : Math.min(room[1], slack);
        }
      }
    }
    return room;
  }

  // Narrows the shifts of a segment on line c from a to b to keep it clear of the enlarged boxes
  // of the nodes that are not its ends and of the boxes of its ends, and its ports on their nodes.
  private void room(double[] room, boolean h, double c, double a, double b, int source, int target,
      boolean first, boolean last) {
    for (int n = 0; n < raw.length; n++) {
      final Rectangle2D r = n == source || n == target ? raw[n] : halos[n];
      // Only boxes whose extent along the segment overlaps its span matter.
      if (r != null && (h ? r.getMaxX() : r.getMaxY()) > a + EPS && (h ? r.getMinX() : r.getMinY()) < b - EPS) {
        final double lo = (h ? r.getMinY() : r.getMinX()) - c;
        final double hi = (h ? r.getMaxY() : r.getMaxX()) - c;
        // A box wholly on the lower side limits the downward shift to its facing side, one wholly
        // on the upper side the upward shift; a box the line passes through sets no limit.
        room[0] = hi < EPS ? Math.max(room[0], hi) : room[0];
        room[1] = lo > -EPS ? Math.min(room[1], lo) : room[1];
      }
    }
    for (int m = 0; m < 2; m++) {
      final Rectangle2D port = raw[m == 0 ? source : target];
      if (m == 0 ? first : last) {
        // A first or last segment must keep its port within its end node's extent.
        room[0] = Math.max(room[0], (h ? port.getMinY() : port.getMinX()) - c);
        room[1] = Math.min(room[1], (h ? port.getMaxY() : port.getMaxX()) - c);
      }
    }
  }

  private double space() {
    final double d = routingSettings.getMinimalEdgeToEdgeDistance();
    // Example with grid spacing 10: distance 15 gives 20, 20 gives 20, 5 gives 10.
    return grid == null ? d : grid.getSpacing() * Math.max(1, Math.ceil(d / grid.getSpacing() - EPS));
  }

  private static double span(RoutedEdge s, int end) {
    final boolean h = s.getEdgeType().isHorizontal();
    // End -1 gives the smaller coordinate along the segment, 1 the larger; x1 30 and x2 10 give 10
    // and 30.
    return end * Math.max(end * (h ? s.x1 : s.y1), end * (h ? s.x2 : s.y2));
  }

  // An end turning towards smaller coordinates pulls there, the more, the further out.
  private static double rank(List<Point2D> p, int k, boolean h) {
    double rank = 0;
    for (int m = 0; m < 2; m++) {
      // Example: a horizontal lane from x 0 to 100 whose previous point lies at smaller y adds
      // -(1e6 + 0), and whose next point lies at larger y adds 1e6 - 100, giving rank -100.
      final int neighbour = m == 0 ? k - 1 : k + 2;
      if (neighbour >= 0 && neighbour < p.size()) {
        final Point2D at = p.get(k + m);
        final double c = h ? at.getX() : at.getY();
        final double side = Math.signum(h ? p.get(neighbour).getY() - at.getY() : p.get(neighbour).getX() - at.getX());
        rank += c <= (h ? p.get(k + 1 - m).getX() : p.get(k + 1 - m).getY()) ? side * (1e6 + c) : side * (1e6 - c);
      }
    }
    return rank;
  }

  // The first and last segment keep their minimal length, and diagonals their distance from nodes.
  private List<Point2D> cutCorners(List<Point2D> p, EdgeCursor e) {
    final double[] stub = stubs.get(e);
    final List<Point2D> result = new ArrayList<>();
    result.add(p.get(0));
    for (int k = 1; k + 1 < p.size(); k++) {
      final Point2D c = p.get(k);
      // A preferred length of 30 caps the leg near 21.2, so a right angle's diagonal is 30 long;
      // each leg is at most half its shorter neighbouring segment, so cuts at adjacent corners
      // never overlap.
      double leg = Math.min(preferredPolylineSegmentLength / Math.sqrt(2),
          Math.min(c.distance(p.get(k - 1)), c.distance(p.get(k + 1))) / 2);
      // The first and last bends keep the end segments at least their stub length.
      leg = Math.min(leg, k == 1 ? c.distance(p.get(0)) - stub[0] : leg);
      leg = Math.min(leg, k + 2 == p.size() ? c.distance(p.get(k + 1)) - stub[1] : leg);
      final Point2D u = towards(c, p.get(k - 1), leg);
      final Point2D w = towards(c, p.get(k + 1), leg);
      // A cut is kept only with a positive leg and a diagonal that meets no halo of another node
      // and no box of the edge's ends; otherwise the corner stays.
      boolean free = leg > EPS;
      for (int n = 0; n < raw.length; n++) {
        final Rectangle2D r = n == e.source().index() || n == e.target().index() ? raw[n] : halos[n];
        free &= r == null || !r.intersectsLine(u.getX(), u.getY(), w.getX(), w.getY());
      }
      result.addAll(free ? Arrays.asList(u, w) : Collections.singletonList(c));
    }
    result.add(p.get(p.size() - 1));
    return result;
  }

  private static Point2D towards(Point2D from, Point2D to, double length) {
    // The point length along the line from from to to.
    final double d = from.distance(to);
    return new Point2D.Double(from.getX() + (to.getX() - from.getX()) * length / d,
        from.getY() + (to.getY() - from.getY()) * length / d);
  }
}
