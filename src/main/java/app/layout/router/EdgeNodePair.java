/*
 * Binds a graph to one element and an optional second one so both are hidden and shown together;
 * the second is hidden or unhidden only when its current state needs changing.
 */
package app.layout.router;

import app.graph.EdgeCursor;
import app.graph.Graph;

/**
 * Hides and unhides an element of a graph together with an optional second element.
 */
class EdgeNodePair {
    /**
     * The element that is always hidden and unhidden.
     */
    private final EdgeCursor node;

    /**
     * The optional second element, may be null.
     */
    private final EdgeCursor otherNode;

    /**
     * Stores the graph. Used to transfer calls to hide and show objects.
     */
    private final Graph graph;

    private EdgeNodePair(Graph graph,
                         EdgeCursor node,
                         EdgeCursor other) {
        this.node = node;
        this.otherNode = other;
        this.graph = graph;
    }

    /**
     * Hides the first element, and the second one if it isn't hidden yet.
     */
    void hideNodes() {
        // The first element is hidden unconditionally.
        graph.hide(node);
        if (otherNode != null) {
            if (!graph.isHidden(otherNode))
                graph.hide(otherNode);
        }
    }

    /**
     * Unhides the first element, and the second one if it is hidden.
     */
    void showNodes() {
        // The first element is unhidden unconditionally.
        graph.unhide(node);
        if (otherNode != null) {
            if (graph.isHidden(otherNode))
                graph.unhide(otherNode);
        }
    }

    EdgeNodePair(Graph graph, EdgeCursor node, EdgeCursor other, PairToken token) {
        this(graph, node, other);
    }

    /**
     * Static accessor for the first element.
     */
    static EdgeCursor getNode(EdgeNodePair pair) {
        return pair.node;
    }

}
