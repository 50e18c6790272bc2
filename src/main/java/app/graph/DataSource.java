package app.graph;

/**
 * Read-only data for the elements of a graph. A missing entry reads as <code>null</code>,
 * <code>false</code> or <code>0</code>.
 */
public interface DataSource {
  /**
   * Returns the value of an element.
   * @param key The element.
   * @return The value or <code>null</code>.
   */
  Object get(Object key);

  /**
   * Returns the boolean value of an element.
   * @param key The element.
   * @return The value, <code>false</code> if there is none.
   */
  boolean getBool(Object key);

  /**
   * Returns the numeric value of an element.
   * @param key The element.
   * @return The value, <code>0</code> if there is none.
   */
  double getDouble(Object key);
}
