package app.layoutbase;

/**
 * The side of its node where an edge end lies: NORTH 1, SOUTH 2, EAST 4, WEST 8, any 0, and
 * whether the end keeps its exact port.
 */
public final class PortConstraint {
  /** Top side. */
  public static final byte NORTH = 1;
  /** Bottom side. */
  public static final byte SOUTH = 2;
  /** Right side. */
  public static final byte EAST = 4;
  /** Left side. */
  public static final byte WEST = 8;
  /** Any side. */
  public static final byte ANY = 0;

  private final byte side;
  private final boolean fixed;

  private PortConstraint(byte side, boolean fixed) {
    this.side = side;
    this.fixed = fixed;
  }

  /**
   * Creates a constraint.
   * @param side The side bits.
   * @param fixed Whether the current port is kept.
   * @return The constraint.
   */
  public static PortConstraint create(byte side, boolean fixed) {
    return new PortConstraint(side, fixed);
  }

  /** @return The side bits. */
  public byte getSide() {
    return side;
  }

  /** @return Whether the current port is kept. */
  public boolean isFixed() {
    return fixed;
  }
}
