package app.layout.router;

import app.graph.EdgeCursor;

/**
 * The descriptor of a bundled edge: its first segment is at least the bundle offset long.
 */
class BundledEdgeDescriptor extends EdgeLayoutDescriptor {
  BundledEdgeDescriptor(PolylineEdgeRouter router, EdgeLayoutDescriptor original, EdgeCursor edge,
      boolean reversed) {
    super(reversed ? original.getTargetOffset() : original.getSourceOffset(),
        reversed ? original.getSourceOffset() : original.getTargetOffset());
  }
}
