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
    final PortConstraint constraint;

    private EdgeTypeBinding(EdgeType edgeType, PortConstraint constraint) {
        this.edgeType = edgeType;
        this.constraint = constraint;
    }

    EdgeTypeBinding(EdgeType edgeType, PortConstraint constraint, BindingToken token) {
        this(edgeType, constraint);
    }
}
