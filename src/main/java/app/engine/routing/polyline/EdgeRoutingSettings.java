package app.engine.routing.polyline;

/**
 * Distances, restrictions and penalties of the polyline edge router.
 */
public class EdgeRoutingSettings {
  private byte monotonicRestriction;
  private double minimalEdgeToEdgeDistance = 3;
  private double minimalNodeCornerDistance = 3;
  private double minimalFirstSegmentLength = 5;
  private double minimalLastSegmentLength = 5;

  private final PathFinderSettings costs = new PathFinderSettings();

  /** @return The penalties of the path search. */
  public PathFinderSettings getCosts() {
    return costs;
  }

  /** @return The monotonic restriction: 0 none, 1 vertical, 2 horizontal, 3 both. */
  public byte getMonotonicRestriction() {
    return monotonicRestriction;
  }

  /** @param monotonicRestriction The monotonic restriction: 0 none, 1 vertical, 2 horizontal, 3 both. */
  public void setMonotonicRestriction(byte monotonicRestriction) {
    this.monotonicRestriction = monotonicRestriction;
  }

  /** @return The minimal distance between edges. */
  public double getMinimalEdgeToEdgeDistance() {
    return minimalEdgeToEdgeDistance;
  }

  /** @param minimalEdgeToEdgeDistance The minimal distance between edges. */
  public void setMinimalEdgeToEdgeDistance(double minimalEdgeToEdgeDistance) {
    this.minimalEdgeToEdgeDistance = minimalEdgeToEdgeDistance;
  }

  /** @return The minimal distance of a port from a node corner. */
  public double getMinimalNodeCornerDistance() {
    return minimalNodeCornerDistance;
  }

  /** @param minimalNodeCornerDistance The minimal distance of a port from a node corner. */
  public void setMinimalNodeCornerDistance(double minimalNodeCornerDistance) {
    this.minimalNodeCornerDistance = minimalNodeCornerDistance;
  }

  /** @return The minimal length of the first segment. */
  public double getMinimalFirstSegmentLength() {
    return minimalFirstSegmentLength;
  }

  /** @param minimalFirstSegmentLength The minimal length of the first segment. */
  public void setMinimalFirstSegmentLength(double minimalFirstSegmentLength) {
    this.minimalFirstSegmentLength = minimalFirstSegmentLength;
  }

  /** @return The minimal length of the last segment. */
  public double getMinimalLastSegmentLength() {
    return minimalLastSegmentLength;
  }

  /** @param minimalLastSegmentLength The minimal length of the last segment. */
  public void setMinimalLastSegmentLength(double minimalLastSegmentLength) {
    this.minimalLastSegmentLength = minimalLastSegmentLength;
  }
}
