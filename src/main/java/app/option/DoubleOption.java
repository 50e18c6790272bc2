package app.option;

import java.util.HashMap;
import java.util.Map;

/**
 * An option item: a named value of a fixed type (boolean, int, double, string or the class of
 * another default) with attributes such as {@link OptionProperty#MIN} and an enabled state.
 */
public class DoubleOption {
  private final String name;
  private Object value;
  private final Map attributes = new HashMap();
  private boolean enabled = true;
  LayoutSettings owner;

  DoubleOption(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  /** @return The key of this option. */
  public String getName() {
    return name;
  }

  /** @return The current value. */
  public Object getValue() {
    return value;
  }

  /**
   * Sets the value. It must have the type of the option and lie within its MIN and MAX.
   * @param newValue The new value.
   * @throws IllegalArgumentException if the value does not fit.
   */
  public void setValue(Object newValue) {
    value = convert(newValue);
    if (owner != null) {
      owner.fireChanged();
    }
  }

  /**
   * Checks a value and converts it to the type of this option.
   * @param v The value.
   * @return The converted value.
   */
  Object convert(Object v) {
    if (v instanceof String && !(value instanceof String)) {
      v = parse((String) v);
    }
    if (value instanceof Integer && v instanceof Number
        && ((Number) v).doubleValue() == ((Number) v).intValue()) {
      v = Integer.valueOf(((Number) v).intValue());
    } else if (value instanceof Double && v instanceof Number) {
      v = Double.valueOf(((Number) v).doubleValue());
    }
    if (v == null || v.getClass() != value.getClass()) {
      throw new IllegalArgumentException("Wrong type for " + name + ": " + v);
    }
    if (v instanceof Number) {
      final double d = ((Number) v).doubleValue();
      final Object min = getAttribute(OptionProperty.MIN);
      final Object max = getAttribute(OptionProperty.MAX);
      if (min != null && d < ((Number) min).doubleValue()
          || max != null && d > ((Number) max).doubleValue()) {
        throw new IllegalArgumentException("Out of range for " + name + ": " + v);
      }
    }
    return v;
  }

  private Object parse(String text) {
    try {
      if (value instanceof Boolean) {
        if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
          return null;
        }
        return Boolean.valueOf(text);
      }
      return value instanceof Integer ? (Object) Integer.valueOf(text) : Double.valueOf(text);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Sets an attribute.
   * @param key The attribute name, e.g. {@link OptionProperty#MIN}.
   * @param attribute The attribute value.
   */
  public void setAttribute(String key, Object attribute) {
    attributes.put(key, attribute);
  }

  /**
   * Returns an attribute.
   * @param key The attribute name.
   * @return The attribute value or <code>null</code>.
   */
  public Object getAttribute(String key) {
    return attributes.get(key);
  }

  /** @return Whether the option can be edited now. */
  public boolean isEnabled() {
    return enabled;
  }

  /** @param enabled Whether the option can be edited now. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
