package app.convert;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeLayout;
import app.table.ContextStore;
import app.table.EdgeLabel;
import app.table.NodeLabel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a graph from a URL or writes it to a file. Subclasses implement the directions they
 * support; the others throw an IOException.
 */
public abstract class Converter {
  /** Replaces the graph's contents with those read from a URL; IOException if malformed. */
  public void convert(ContextStore graph, URL url) throws IOException {
    try (InputStream in = url.openStream()) {
      read(graph, in);
    }
  }

  /** Writes the graph to a file, replacing the file's contents. */
  public void convert(ContextStore graph, String path) throws IOException {
    try (OutputStream out = new FileOutputStream(path)) {
      write(graph, out);
    }
  }

  /** Replaces the graph's contents with those read from a stream. */
  protected void read(ContextStore graph, InputStream in) throws IOException {
    throw new IOException(getClass().getSimpleName() + " cannot read");
  }

  /** Writes the graph to a stream. */
  protected void write(ContextStore graph, OutputStream out) throws IOException {
    throw new IOException(getClass().getSimpleName() + " cannot write");
  }

  /** A node or edge as read: id, ends, label, and centre x, y, width, height (NaN if absent). */
  static final class Item {
    String id;
    String source;
    String target;
    String label;
    final double[] box = {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
  }

  /** Parses a number: NaN for <code>null</code>, an IOException for text that is no number. */
  static double number(String text) throws IOException {
    try {
      return text == null ? Double.NaN : Double.parseDouble(text.trim());
    } catch (NumberFormatException e) {
      throw new IOException("Not a number: " + text, e);
    }
  }

  /**
   * Replaces the graph's contents with the items, placing nodes without a centre on a grid. A
   * missing or doubled id or an edge to an unknown id is an IOException and changes nothing.
   */
  static void build(ContextStore graph, List<Item> nodes, List<Item> edges) throws IOException {
    final Map<String, EdgeList> ids = new HashMap<>();
    for (Item n : nodes) {
      if (n.id == null || ids.containsKey(n.id)) {
        throw new IOException("Missing or doubled node id " + n.id);
      }
      ids.put(n.id, null);
    }
    for (Item e : edges) {
      if (!ids.containsKey(e.source) || !ids.containsKey(e.target)) {
        throw new IOException("Edge to an unknown node: " + e.source + " -> " + e.target);
      }
    }
    graph.clear();
    final int columns = (int) Math.ceil(Math.sqrt(nodes.size()));
    for (int i = 0; i < nodes.size(); i++) {
      final double[] b = nodes.get(i).box;
      final EdgeList node = graph.createNode();
      final NodeLayout layout = graph.getLayout(node);
      layout.setSize(Double.isNaN(b[2]) ? 30 : b[2], Double.isNaN(b[3]) ? 30 : b[3]);
      if (Double.isNaN(b[0]) || Double.isNaN(b[1])) {
        layout.setLocation(i % columns * 60.0, i / columns * 60.0);
      } else {
        layout.setCenter(b[0], b[1]);
      }
      if (nodes.get(i).label != null) {
        graph.getNodeLabels(node).add(new NodeLabel(nodes.get(i).label));
      }
      ids.put(nodes.get(i).id, node);
    }
    for (Item e : edges) {
      final EdgeCursor edge = graph.createEdge(ids.get(e.source), ids.get(e.target));
      if (e.label != null) {
        graph.getEdgeLabels(edge).add(new EdgeLabel(e.label));
      }
    }
  }

  /** Returns the text of a node's first label, or <code>null</code>. */
  static String label(ContextStore graph, EdgeList node) {
    final List<NodeLabel> labels = graph.getNodeLabels(node);
    return labels.isEmpty() ? null : labels.get(0).getText();
  }

  /** Returns the text of an edge's first label, or <code>null</code>. */
  static String label(ContextStore graph, EdgeCursor edge) {
    final List<EdgeLabel> labels = graph.getEdgeLabels(edge);
    return labels.isEmpty() ? null : labels.get(0).getText();
  }
}
