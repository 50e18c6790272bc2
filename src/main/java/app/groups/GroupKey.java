package app.groups;

import java.awt.geom.Point2D;

/**
 * The key of an edge end for grouping: the port offset from the node centre, rounded to 0.1.
 * Ends with equal keys leave or enter their node through the same point.
 */
public final class GroupKey {
  /** The key of an end whose port is at the node centre. */
  public static final GroupKey NONE = new GroupKey(0, 0);

  private final long x;
  private final long y;

  private GroupKey(long x, long y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Returns the key of a port offset.
   * @param offset The offset from the node centre.
   * @return The key; {@link #NONE} for the centre.
   */
  public static GroupKey at(Point2D offset) {
    final long kx = Math.round(offset.getX() * 10);
    final long ky = Math.round(offset.getY() * 10);
    return kx == 0 && ky == 0 ? NONE : new GroupKey(kx, ky);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof GroupKey && ((GroupKey) o).x == x && ((GroupKey) o).y == y;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(x * 31 + y);
  }
}
