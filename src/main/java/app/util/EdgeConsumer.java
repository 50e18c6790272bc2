package app.util;

import app.graph.DataMap;

/**
 * A write-only data map that hands every value to {@link #acceptIfMatched}. Reading gives
 * <code>null</code>, <code>false</code> and <code>0</code>.
 */
public abstract class EdgeConsumer implements DataMap {
  /**
   * Receives a value that is set.
   * @param key The element.
   * @param value The value.
   */
  protected abstract void acceptIfMatched(Object key, Object value);

  @Override
  public void set(Object key, Object value) {
    acceptIfMatched(key, value);
  }

  @Override
  public void setBool(Object key, boolean value) {
    set(key, Boolean.valueOf(value));
  }

  @Override
  public void setDouble(Object key, double value) {
    set(key, Double.valueOf(value));
  }

  @Override
  public Object get(Object key) {
    return null;
  }

  @Override
  public boolean getBool(Object key) {
    return false;
  }

  @Override
  public double getDouble(Object key) {
    return 0;
  }
}
