package app.util;

import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.EdgeList;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates data maps.
 */
public final class Factories {
  private Factories() {
  }

  /**
   * Returns a data map that reads and writes the given map.
   * @param map The backing map.
   * @return The data map.
   */
  public static DataMap forMap(final Map map) {
    return new DataMap() {
      @Override
      public Object get(Object key) {
        return map.get(key);
      }

      @Override
      public boolean getBool(Object key) {
        final Object value = map.get(key);
        return value != null && ((Boolean) value).booleanValue();
      }

      @Override
      public double getDouble(Object key) {
        final Object value = map.get(key);
        return value == null ? 0 : ((Number) value).doubleValue();
      }

      @Override
      public void set(Object key, Object value) {
        if (value == null) {
          map.remove(key);
        } else {
          map.put(key, value);
        }
      }

      @Override
      public void setBool(Object key, boolean value) {
        set(key, Boolean.valueOf(value));
      }

      @Override
      public void setDouble(Object key, double value) {
        set(key, Double.valueOf(value));
      }
    };
  }

  /**
   * Returns a data map on a new hash map.
   * @return The data map.
   */
  public static DataMap forMap() {
    return forMap(new HashMap());
  }

  /**
   * Returns a boolean data map on an array, indexed by the index of the node or edge key.
   * @param flags The backing array.
   * @return The data map.
   */
  public static DataMap forFlags(final boolean[] flags) {
    return new DataMap() {
      @Override
      public Object get(Object key) {
        return Boolean.valueOf(getBool(key));
      }

      @Override
      public boolean getBool(Object key) {
        return flags[index(key)];
      }

      @Override
      public double getDouble(Object key) {
        return getBool(key) ? 1 : 0;
      }

      @Override
      public void set(Object key, Object value) {
        flags[index(key)] = value != null && ((Boolean) value).booleanValue();
      }

      @Override
      public void setBool(Object key, boolean value) {
        flags[index(key)] = value;
      }

      @Override
      public void setDouble(Object key, double value) {
        flags[index(key)] = value != 0;
      }
    };
  }

  private static int index(Object key) {
    return key instanceof EdgeList ? ((EdgeList) key).index() : ((EdgeCursor) key).index();
  }
}
