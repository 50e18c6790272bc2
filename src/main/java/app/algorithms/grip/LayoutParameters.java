package app.algorithms.grip;

import app.algorithms.LayoutGraphAdapter;
import app.engine.Layouter;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.graph.NodeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A force-directed layout.
 */
public class LayoutParameters implements Layouter {
  private int preferredEdgeLength = 80;
  private int initialRounds = 20;
  private int finalRounds = 30;
  private int initialTemperature = 20;
  private boolean smartInitialPlacement = true;
  private boolean useNodeSizes;
  private boolean deterministic;
  private boolean allowMultiThreading;

  private final LayoutGraphAdapter adapter = new LayoutGraphAdapter();

  /** @return The component arranger. */
  public Object getAdapter() {
    return adapter;
  }

  /** @return The preferred edge length. */
  public int getPreferredEdgeLength() {
    return preferredEdgeLength;
  }

  /** @param preferredEdgeLength The preferred edge length. */
  public void setPreferredEdgeLength(int preferredEdgeLength) {
    this.preferredEdgeLength = preferredEdgeLength;
  }

  /** @return The number of initial rounds. */
  public int getInitialRounds() {
    return initialRounds;
  }

  /** @param initialRounds The number of initial rounds. */
  public void setInitialRounds(int initialRounds) {
    this.initialRounds = initialRounds;
  }

  /** @return The number of final rounds. */
  public int getFinalRounds() {
    return finalRounds;
  }

  /** @param finalRounds The number of final rounds. */
  public void setFinalRounds(int finalRounds) {
    this.finalRounds = finalRounds;
  }

  /** @return The initial temperature. */
  public int getInitialTemperature() {
    return initialTemperature;
  }

  /** @param initialTemperature The initial temperature. */
  public void setInitialTemperature(int initialTemperature) {
    this.initialTemperature = initialTemperature;
  }

  /** @param smartInitialPlacement Whether nodes start near their placed neighbours. */
  public void setSmartInitialPlacement(boolean smartInitialPlacement) {
    this.smartInitialPlacement = smartInitialPlacement;
  }

  /** @return Whether node sizes count in the distances. */
  public boolean isUseNodeSizes() {
    return useNodeSizes;
  }

  /** @param useNodeSizes Whether node sizes count in the distances. */
  public void setUseNodeSizes(boolean useNodeSizes) {
    this.useNodeSizes = useNodeSizes;
  }

  /** @return Whether two runs give the same layout. */
  public boolean isDeterministic() {
    return deterministic;
  }

  /** @param deterministic Whether two runs give the same layout. */
  public void setDeterministic(boolean deterministic) {
    this.deterministic = deterministic;
  }

  /** @param allowMultiThreading Whether several threads may be used. */
  public void setAllowMultiThreading(boolean allowMultiThreading) {
    this.allowMultiThreading = allowMultiThreading;
  }

  /**
   * Lays out each connected component with straight edges by forces, then arranges the
   * components with the adapter. One thread suffices, whatever multi-threading allows.
   * @param graph The graph.
   */
  @Override
  public void doLayout(LayoutGraph graph) {
    final Random random = new Random(deterministic ? 42 : System.nanoTime());
    for (Object component : LayoutGraphAdapter.components(graph)) {
      layout(graph, (List) component, random);
    }
    for (NodeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      graph.getLayout(ec.current()).clearPoints();
    }
    adapter.doLayout(graph);
  }

  /** Places the nodes of one component: breadth-first start, then Fruchterman-Reingold rounds. */
  private void layout(LayoutGraph graph, List nodes, Random random) {
    final int n = nodes.size();
    final NodeLayout[] box = new NodeLayout[n];
    final List[] adj = new List[n];
    final List edges = new ArrayList();
    int start = 0;
    for (int i = 0; i < n; i++) {
      box[i] = graph.getLayout((EdgeList) nodes.get(i));
      adj[i] = new ArrayList();
    }
    for (int i = 0; i < n; i++) {
      for (NodeCursor ec = ((EdgeList) nodes.get(i)).outEdges(); ec.valid(); ec.next()) {
        final int j = nodes.indexOf(ec.current().target());
        if (j != i) {
          edges.add(new int[] {i, j});
          adj[i].add(j);
          adj[j].add(i);
        }
      }
    }
    for (int i = 0; i < n; i++) {
      start = adj[i].size() > adj[start].size() ? i : start;
    }
    final double pel = preferredEdgeLength;
    final double[] x = new double[n];
    final double[] y = new double[n];
    final boolean[] placed = new boolean[n];
    final List order = new ArrayList(List.of(start));
    placed[start] = true;
    for (int k = 1; k < order.size(); k++) {
      final int v = (Integer) order.get(k);
      double sx = 0;
      double sy = 0;
      int count = 0;
      for (Object w : adj[v]) {
        final int u = (Integer) w;
        if (placed[u] && smartInitialPlacement) {
          sx += x[u];
          sy += y[u];
          count++;
        }
      }
      final double a = random.nextDouble() * 2 * Math.PI;
      final double r = count > 0 ? pel : pel * Math.sqrt(n) * random.nextDouble();
      x[v] = (count > 0 ? sx / count : 0) + r * Math.cos(a);
      y[v] = (count > 0 ? sy / count : 0) + r * Math.sin(a);
      placed[v] = true;
      for (Object w : adj[v]) {
        if (!placed[(Integer) w] && !order.contains(w)) {
          order.add(w);
        }
      }
    }
    final double t0 = initialTemperature * pel / 10;
    for (int round = 0; round < initialRounds + finalRounds; round++) {
      final double t = round < initialRounds
          ? t0 * (1 - 0.9 * round / initialRounds)
          : t0 / 10 * (1 - (double) (round - initialRounds) / finalRounds);
      final double[] fx = new double[n];
      final double[] fy = new double[n];
      for (int i = 0; i < n; i++) {
        for (int j = i + 1; j < n; j++) {
          force(box, x, y, fx, fy, i, j, random, false);
        }
      }
      for (Object e : edges) {
        force(box, x, y, fx, fy, ((int[]) e)[0], ((int[]) e)[1], random, true);
      }
      for (int i = 0; i < n; i++) {
        final double len = Math.hypot(fx[i], fy[i]);
        if (len > 0) {
          x[i] += fx[i] / len * Math.min(len, t);
          y[i] += fy[i] / len * Math.min(len, t);
        }
      }
    }
    for (int i = 0; i < n; i++) {
      box[i].setCenter(x[i], y[i]);
    }
  }

  /** Adds the repulsion within three edge lengths (or, for an edge, the attraction) of i and j. */
  private void force(NodeLayout[] box, double[] x, double[] y, double[] fx, double[] fy, int i, int j,
      Random random, boolean attract) {
    double ux = x[j] - x[i];
    double uy = y[j] - y[i];
    double d = Math.hypot(ux, uy);
    if (d < 1e-9) {
      final double a = random.nextDouble() * 2 * Math.PI;
      ux = Math.cos(a);
      uy = Math.sin(a);
    } else {
      ux /= d;
      uy /= d;
    }
    if (useNodeSizes) {
      d -= border(box[i], ux, uy) + border(box[j], ux, uy);
    }
    d = Math.max(d, 1);
    final double pel = preferredEdgeLength;
    final double f = attract ? -d * d / pel : d > 3 * pel ? 0 : pel * pel / d;
    fx[i] -= ux * f;
    fy[i] -= uy * f;
    fx[j] += ux * f;
    fy[j] += uy * f;
  }

  /** Returns the distance from the centre of a box to its border in direction (ux, uy). */
  private static double border(NodeLayout box, double ux, double uy) {
    return Math.min(Math.abs(ux) < 1e-9 ? Double.MAX_VALUE : box.getWidth() / 2 / Math.abs(ux),
        Math.abs(uy) < 1e-9 ? Double.MAX_VALUE : box.getHeight() / 2 / Math.abs(uy));
  }
}
