package app.base;

import app.graph.DataSource;

/**
 * A boolean data source: subclasses answer {@link #getBool(Object)}.
 */
public abstract class Stage implements DataSource {
  /**
   * Returns the boolean value of an element.
   * @param key The element.
   * @return <code>false</code> unless overridden.
   */
  @Override
  public boolean getBool(Object key) {
    return false;
  }

  @Override
  public Object get(Object key) {
    return Boolean.valueOf(getBool(key));
  }

  @Override
  public double getDouble(Object key) {
    throw new UnsupportedOperationException("boolean data");
  }
}
