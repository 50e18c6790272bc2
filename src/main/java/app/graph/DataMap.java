package app.graph;

/**
 * Data for the elements of a graph that can be written as well as read.
 */
public interface DataMap extends DataSource {
  /**
   * Sets the value of an element; <code>null</code> clears it.
   * @param key The element.
   * @param value The value.
   */
  void set(Object key, Object value);

  /**
   * Sets the boolean value of an element.
   * @param key The element.
   * @param value The value.
   */
  void setBool(Object key, boolean value);

  /**
   * Sets the numeric value of an element.
   * @param key The element.
   * @param value The value.
   */
  void setDouble(Object key, double value);
}
