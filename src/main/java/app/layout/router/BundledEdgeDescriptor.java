package app.layout.router;

import app.graph.EdgeCursor;

/**
 * The descriptor of a bundled edge: its first segment is at least the bundle offset long, once
 * the bundling stage has set it (when it marks the bundle done); otherwise the original descriptor answers, with swapped ends for
 * a reversed edge.
 */
class BundledEdgeDescriptor extends EdgeLayoutDescriptor {
  private final PolylineEdgeRouter router;
  private final EdgeLayoutDescriptor original;
  private final EdgeCursor edge;
  private final boolean reversed;

  BundledEdgeDescriptor(PolylineEdgeRouter router, EdgeLayoutDescriptor original, EdgeCursor edge,
      boolean reversed) {
    super(0, 0);
    this.router = router;
    this.original = original;
    this.edge = edge;
    this.reversed = reversed;
  }

  @Override
  double getSourceOffset() {
    final EdgeBundle bundle = (EdgeBundle) router.getLayoutContext().getGraph()
        .getDataAccessor(RouterKeys.BUNDLE_KEY).get(edge);
    return EdgeBundle.isDone(bundle) ? EdgeBundle.getOffset(bundle)
        : reversed ? original.getTargetOffset() : original.getSourceOffset();
  }

  @Override
  double getTargetOffset() {
    return reversed ? original.getSourceOffset() : original.getTargetOffset();
  }
}
