package app.util;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates value pairs. Equal pairs are one instance while it is in use.
 */
public final class PairFactory {
  private static final Map pairs = new WeakHashMap();

  private PairFactory() {
  }

  /**
   * Returns the pair of two values.
   * @param first The first value.
   * @param second The second value.
   * @return A pair that is the same instance for equal values.
   */
  public static synchronized Object create(Object first, Object second) {
    final List pair = Arrays.asList(first, second);
    final WeakReference known = (WeakReference) pairs.get(pair);
    final Object existing = known == null ? null : known.get();
    if (existing != null) {
      return existing;
    }
    pairs.put(pair, new WeakReference(pair));
    return pair;
  }
}
