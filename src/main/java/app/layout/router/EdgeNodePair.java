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
    private final EdgeCursor edge;

    /**
     * The optional second element, may be null.
     */
    private final EdgeCursor otherEdge;

    /**
     * Stores the graph. Used to transfer calls to hide and show objects.
     */
    private final Graph graph;

    private EdgeNodePair(Graph graph,
                         EdgeCursor edge,
                         EdgeCursor other) {
        this.edge = edge;
        this.otherEdge = other;
        this.graph = graph;
    }

    /**
     * Hides the first element, and the second one if it isn't hidden yet.
     */
    void hideEdges() {
        // The first element is hidden unconditionally.
        graph.hide(edge);
        if (otherEdge != null) {
            if (!graph.isHidden(otherEdge))
                graph.hide(otherEdge);
        }
    }

    /**
     * Unhides the first element, and the second one if it is hidden.
     */
    void showEdges() {
        // The first element is unhidden unconditionally.
        graph.unhide(edge);
        if (otherEdge != null) {
            if (graph.isHidden(otherEdge))
                graph.unhide(otherEdge);
        }
    }

    EdgeNodePair(Graph graph, EdgeCursor edge, EdgeCursor other, PairToken token) {
        this(graph, edge, other);
    }

    /**
     * Static accessor for the first element.
     */
    static EdgeCursor getEdge(EdgeNodePair pair) {
        return pair.edge;
    }

}
