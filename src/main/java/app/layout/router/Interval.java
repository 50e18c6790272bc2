package app.layout.router;

/**
 * A closed interval.
 */
class Interval {
  private final double min;
  private final double max;

  Interval(double min, double max) {
    this.min = min;
    this.max = max;
  }

  double getMin() {
    return min;
  }

  double getMax() {
    return max;
  }

  /**
   * Returns whether two intervals share a point.
   * @param other The other interval.
   * @return <code>true</code> if they do.
   */
  boolean intersects(Interval other) {
    return min <= other.max && other.min <= max;
  }
}
