package app.layout.router;

/**
 * Where a path uses a segment.
 */
class PortLocation {
  private final PortConstraint constraint;

  PortLocation(PortConstraint constraint) {
    this.constraint = constraint;
  }

  PortConstraint getConstraint() {
    return constraint;
  }
}
