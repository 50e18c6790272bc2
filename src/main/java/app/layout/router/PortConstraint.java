package app.layout.router;

/**
 * Where a segment ends along its direction, and its extent across it.
 */
class PortConstraint {
  private final double position;
  private final Interval extent;

  PortConstraint(double position, Interval extent) {
    this.position = position;
    this.extent = extent;
  }

  double getPosition() {
    return position;
  }

  Interval getExtent() {
    return extent;
  }

  /**
   * Returns whether two constraints agree.
   * @param other The other constraint.
   * @return <code>true</code> for equal position and extent.
   */
  boolean matches(PortConstraint other) {
    return other != null && Math.abs(position - other.position) < 1e-6
        && Math.abs(extent.getMin() - other.extent.getMin()) < 1e-6
        && Math.abs(extent.getMax() - other.extent.getMax()) < 1e-6;
  }
}
