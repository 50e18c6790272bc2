package app.table;

/**
 * A number made from two seeds and a salt.
 */
public final class BitKey {
  private final long first;
  private final long second;

  private BitKey(long first, long second) {
    this.first = first;
    this.second = second;
  }

  /**
   * Creates a key from two seeds.
   * @param first The first seed.
   * @param second The second seed.
   * @param context Not used.
   * @return The key.
   */
  public static BitKey create(long first, long second, Object context) {
    return new BitKey(first, second);
  }

  /**
   * Returns the number of this key for a salt.
   * @param salt The salt.
   * @return The number.
   */
  public long derive(long salt) {
    return first ^ second ^ salt;
  }
}
