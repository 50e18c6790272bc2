package app.option;

/**
 * An option whose value is one of a fixed list of strings. It can be set by string or by index.
 */
public class EnumOption extends DoubleOption {
  private final String[] values;

  EnumOption(String name, String[] values, int index) {
    super(name, select(values.clone(), index));
    this.values = values.clone();
  }

  /** @return The index of the selected value. */
  public int getIndex() {
    return java.util.Arrays.asList(values).indexOf(getValue());
  }

  @Override
  Object convert(Object v) {
    if (v instanceof Integer) {
      return select(values, ((Integer) v).intValue());
    }
    if (v instanceof String && java.util.Arrays.asList(values).contains(v)) {
      return v;
    }
    throw new IllegalArgumentException("Not a value of " + getName() + ": " + v);
  }

  private static String select(String[] values, int index) {
    if (index < 0 || index >= values.length) {
      throw new IllegalArgumentException("No value at index " + index);
    }
    return values[index];
  }
}
