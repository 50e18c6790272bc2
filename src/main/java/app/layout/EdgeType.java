package app.layout;

/**
 * The direction of an orthogonal segment.
 */
public enum EdgeType {
  NORTH, SOUTH, EAST, WEST;

  /** @return <code>true</code> for EAST and WEST. */
  public boolean isHorizontal() {
    return this == EAST || this == WEST;
  }
}
