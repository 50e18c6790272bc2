package app.table;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.view.EdgeAppearance;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The edited graph: a layout graph with selection, labels, edge appearance, the canvas that shows
 * it and the URL it belongs to.
 */
public class ContextStore extends LayoutGraph {
  private final Set selection = Collections.newSetFromMap(new IdentityHashMap());
  private final Map nodeLabels = new IdentityHashMap();
  private final Map edgeLabels = new IdentityHashMap();
  private final Map appearances = new IdentityHashMap();
  private Canvas canvas;
  private URL defaultUrl;
  private Object root;

  /**
   * Removes all nodes and edges together with their selection, labels and appearance.
   */
  @Override
  public void clear() {
    super.clear();
    selection.clear();
    nodeLabels.clear();
    edgeLabels.clear();
    appearances.clear();
  }

  /**
   * Returns whether a node is selected.
   * @param node The node.
   * @return <code>true</code> if it is selected.
   */
  public boolean isNodeSelected(EdgeList node) {
    return selection.contains(node);
  }

  /**
   * Returns whether an edge is selected.
   * @param edge The edge.
   * @return <code>true</code> if it is selected.
   */
  public boolean isEdgeSelected(EdgeCursor edge) {
    return selection.contains(edge);
  }

  /**
   * Selects or deselects a node.
   * @param node The node.
   * @param selected The new state.
   */
  public void setSelected(EdgeList node, boolean selected) {
    select(node, selected);
  }

  /**
   * Selects or deselects an edge.
   * @param edge The edge.
   * @param selected The new state.
   */
  public void setSelected(EdgeCursor edge, boolean selected) {
    select(edge, selected);
  }

  /**
   * Returns a cursor over the selected visible edges in edge order.
   * @return The edge cursor.
   */
  public NodeCursor selectedEdges() {
    final List result = new ArrayList();
    for (NodeCursor ec = edges(); ec.valid(); ec.next()) {
      if (isEdgeSelected(ec.current())) {
        result.add(ec.current());
      }
    }
    return new NodeCursor(result);
  }

  /**
   * Returns the labels of a node.
   * @param node The node.
   * @return The live label list.
   */
  public NodeLabelList getNodeLabels(EdgeList node) {
    NodeLabelList labels = (NodeLabelList) nodeLabels.get(node);
    if (labels == null) {
      labels = new NodeLabelList();
      nodeLabels.put(node, labels);
    }
    return labels;
  }

  /**
   * Returns the labels of an edge.
   * @param edge The edge.
   * @return The live label list.
   */
  public EdgeLabelList getEdgeLabels(EdgeCursor edge) {
    EdgeLabelList labels = (EdgeLabelList) edgeLabels.get(edge);
    if (labels == null) {
      labels = new EdgeLabelList();
      edgeLabels.put(edge, labels);
    }
    return labels;
  }

  /**
   * Returns the appearance of an edge.
   * @param edge The edge.
   * @return The live appearance.
   */
  public EdgeAppearance getEdgeAppearance(EdgeCursor edge) {
    EdgeAppearance appearance = (EdgeAppearance) appearances.get(edge);
    if (appearance == null) {
      appearance = new EdgeAppearance();
      appearances.put(edge, appearance);
    }
    return appearance;
  }

  /**
   * Sets the canvas that currently draws this graph.
   * @param canvas The canvas or <code>null</code>.
   */
  public void setCanvas(Canvas canvas) {
    this.canvas = canvas;
  }

  /** @return The canvas that currently draws this graph, or <code>null</code>. */
  public Canvas getCanvas() {
    return canvas;
  }

  /** @return The URL this graph was read from or is saved to, or <code>null</code>. */
  public URL getDefaultUrl() {
    return defaultUrl;
  }

  /**
   * Sets the URL this graph was read from or is saved to.
   * @param url The URL.
   */
  public void setDefaultUrl(URL url) {
    this.defaultUrl = url;
  }

  /** @return The root object of this graph. */
  public Object getRoot() {
    return root;
  }

  /**
   * Sets the root object of this graph.
   * @param root The root object.
   */
  public void setRoot(Object root) {
    this.root = root;
  }

  /**
   * Repaints the canvas that shows this graph.
   */
  public void refresh() {
    if (canvas != null) {
      canvas.repaint();
    }
  }

  private void select(Object element, boolean selected) {
    if (selected) {
      selection.add(element);
    } else {
      selection.remove(element);
    }
  }
}
