package app.layout.router;

/**
 * The minimal lengths of the first and last segment of an edge.
 */
class EdgeLayoutDescriptor {
  private final double sourceOffset;
  private final double targetOffset;

  EdgeLayoutDescriptor(double sourceOffset, double targetOffset) {
    this.sourceOffset = sourceOffset;
    this.targetOffset = targetOffset;
  }

  double getSourceOffset() {
    return sourceOffset;
  }

  double getTargetOffset() {
    return targetOffset;
  }
}
