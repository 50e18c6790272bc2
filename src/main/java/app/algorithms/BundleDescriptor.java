package app.algorithms;

import app.algorithms.tree.SpanningForest;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Bundling of non-tree edges along the tree paths between their ends.
 */
public class BundleDescriptor {
  private BundlingDescriptorImpl defaultBundleDescriptor;
  private double bundlingStrength = 0.99;

  /** @param defaultBundleDescriptor The descriptor of all edges; none means no bundling. */
  public void setDefaultBundleDescriptor(BundlingDescriptorImpl defaultBundleDescriptor) {
    this.defaultBundleDescriptor = defaultBundleDescriptor;
  }

  /** @param bundlingStrength How strongly edges are pulled to the tree path, from 0 to 1. */
  public void setBundlingStrength(double bundlingStrength) {
    this.bundlingStrength = bundlingStrength;
  }

  /**
   * Bundles edges along the tree paths between their ends when a bundled default descriptor is set:
   * the path nodes, pulled toward the straight line as the strength falls, become the bends, or
   * control a smooth curve with bezier fitting.
   * @param graph The graph.
   * @param parent The parent node of each non-root tree node.
   * @param edges The edges to bundle.
   */
  public void bundle(LayoutGraph graph, Map parent, Collection edges) {
    if (defaultBundleDescriptor == null || !defaultBundleDescriptor.isBundled()) {
      return;
    }
    for (Object o : edges) {
      final EdgeCursor e = (EdgeCursor) o;
      final List path = treePath(parent, e.source(), e.target());
      SpanningForest.straighten(graph, e);
      final int k = path == null ? 0 : path.size() - 1;
      if (k < 2) {
        continue;
      }
      final NodeLayout first = graph.getLayout((EdgeList) path.get(0));
      final NodeLayout last = graph.getLayout((EdgeList) path.get(k));
      final double b = bundlingStrength;
      // Control points, the end points three times for a clamped uniform cubic B-spline.
      final double[][] p = new double[k + 5][];
      for (int i = 0; i <= k; i++) {
        final NodeLayout n = graph.getLayout((EdgeList) path.get(i));
        final double t = (double) i / k;
        p[i + 2] = new double[] {
            b * n.getCenterX() + (1 - b) * (first.getCenterX() + t * (last.getCenterX() - first.getCenterX())),
            b * n.getCenterY() + (1 - b) * (first.getCenterY() + t * (last.getCenterY() - first.getCenterY()))};
      }
      p[0] = p[1] = p[2];
      p[k + 3] = p[k + 4] = p[k + 2];
      if (!defaultBundleDescriptor.isBezierFitting()) {
        for (int i = 3; i < k + 2; i++) {
          graph.getLayout(e).addPoint(p[i][0], p[i][1]);
        }
        continue;
      }
      for (int s = 0; s + 3 < p.length; s++) {
        for (int j = s == 0 ? 1 : 0; j < 8; j++) {
          final double t = j / 8.0;
          final double[] w = {(1 - t) * (1 - t) * (1 - t), 3 * t * t * t - 6 * t * t + 4,
              -3 * t * t * t + 3 * t * t + 3 * t + 1, t * t * t};
          double x = 0;
          double y = 0;
          for (int i = 0; i < 4; i++) {
            x += w[i] * p[s + i][0] / 6;
            y += w[i] * p[s + i][1] / 6;
          }
          graph.getLayout(e).addPoint(x, y);
        }
      }
    }
  }

  /** The tree path from u through the lowest common ancestor to v, or null if there is none. */
  private static List treePath(Map parent, EdgeList u, EdgeList v) {
    final List up = new ArrayList();
    for (Object n = u; n != null; n = parent.get(n)) {
      up.add(n);
    }
    final List down = new ArrayList();
    for (Object n = v; n != null; n = parent.get(n)) {
      final int i = up.indexOf(n);
      if (i >= 0) {
        final List path = new ArrayList(up.subList(0, i + 1));
        for (int j = down.size() - 1; j >= 0; j--) {
          path.add(down.get(j));
        }
        return path;
      }
      down.add(n);
    }
    return null;
  }
}
