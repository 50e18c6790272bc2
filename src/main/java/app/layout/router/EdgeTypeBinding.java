/*
 * Immutable pairing of an edge type with the constraint bound to it; both fields are final and set
 * only through the private constructor.
 */
package app.layout.router;

import app.layout.EdgeType;

/**
 * Binds a constraint to an edge type.
 */
class EdgeTypeBinding {
    /**
     * The edge type of the binding.
     */
    final EdgeType edgeType;

    /**
     * The constraint bound to the edge type.
     * @see #edgeType
     */
    final PortConstraint descriptor;

    private EdgeTypeBinding(EdgeType edgeType, PortConstraint descriptor) {
        this.edgeType = edgeType;
        this.descriptor = descriptor;
    }

    EdgeTypeBinding(EdgeType edgeType, PortConstraint descriptor, BindingToken token) {
        this(edgeType, descriptor);
    }
}
