package app.option;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration of a module: typed option items in insertion order, each in the group that
 * was current when it was added.
 */
public class LayoutSettings {
  /** The attribute that holds the group of an item. */
  public static final String GROUP = "GROUP";

  private final String name;
  private final Map options = new LinkedHashMap();
  private final List listeners = new ArrayList();
  private String group;

  /**
   * Creates empty settings.
   * @param name The name of the settings.
   */
  public LayoutSettings(String name) {
    this.name = name;
  }

  /** @return The name of the settings. */
  public String getName() {
    return name;
  }

  /**
   * Starts a group; the items added next belong to it.
   * @param groupName The name of the group.
   */
  public void addGroup(String groupName) {
    this.group = groupName;
  }

  /**
   * Adds a boolean option.
   * @param key The key.
   * @param value The default.
   * @return The item.
   */
  public DoubleOption addBool(String key, boolean value) {
    return add(new DoubleOption(key, Boolean.valueOf(value)));
  }

  /**
   * Adds an int option.
   * @param key The key.
   * @param value The default.
   * @return The item.
   */
  public DoubleOption addInt(String key, int value) {
    return add(new DoubleOption(key, Integer.valueOf(value)));
  }

  /**
   * Adds an int option with bounds.
   * @param key The key.
   * @param value The default.
   * @param min The smallest value.
   * @param max The largest value.
   * @return The item.
   */
  public DoubleOption addInt(String key, int value, int min, int max) {
    return bound(addInt(key, value), Integer.valueOf(min), Integer.valueOf(max));
  }

  /**
   * Adds a double option.
   * @param key The key.
   * @param value The default.
   * @return The item.
   */
  public DoubleOption addDouble(String key, double value) {
    return add(new DoubleOption(key, Double.valueOf(value)));
  }

  /**
   * Adds a double option with bounds.
   * @param key The key.
   * @param value The default.
   * @param min The smallest value.
   * @param max The largest value.
   * @return The item.
   */
  public DoubleOption addDouble(String key, double value, double min, double max) {
    return bound(addDouble(key, value), Double.valueOf(min), Double.valueOf(max));
  }

  /**
   * Adds a string option.
   * @param key The key.
   * @param value The default.
   * @return The item.
   */
  public DoubleOption addString(String key, String value) {
    return add(new DoubleOption(key, value));
  }

  /**
   * Adds an option of another type, such as a Color or a line type: its values are of the class
   * of the default.
   * @param key The key.
   * @param value The default, not <code>null</code>.
   * @return The item.
   */
  public DoubleOption addObject(String key, Object value) {
    return add(new DoubleOption(key, value));
  }

  /**
   * Adds an option whose value is one of the given strings.
   * @param key The key.
   * @param values The choices.
   * @param index The index of the default.
   * @return The item.
   * @throws IllegalArgumentException if the index is outside the choices.
   */
  public EnumOption addEnum(String key, String[] values, int index) {
    return (EnumOption) add(new EnumOption(key, values, index));
  }

  /**
   * Returns an item.
   * @param key The key.
   * @return The item.
   * @throws IllegalArgumentException for an unknown key.
   */
  public DoubleOption getOption(String key) {
    final DoubleOption option = (DoubleOption) options.get(key);
    if (option == null) {
      throw new IllegalArgumentException("No option " + key + " in " + name);
    }
    return option;
  }

  /**
   * Sets the value of an item. A string is parsed for a boolean or numeric item; an enum item
   * takes one of its strings or an Integer index.
   * @param key The key.
   * @param value The value.
   * @throws IllegalArgumentException for an unknown key or a value that does not fit.
   */
  public void set(String key, Object value) {
    getOption(key).setValue(value);
  }

  /**
   * Returns the value of an item; an enum item gives its selected string.
   * @param key The key.
   * @return The value.
   */
  public Object getValue(String key) {
    return getOption(key).getValue();
  }

  /**
   * Returns the value of an item as a string.
   * @param key The key.
   * @return The value.
   */
  public String getString(String key) {
    return String.valueOf(getValue(key));
  }

  /**
   * Returns the value of a numeric item as an int.
   * @param key The key.
   * @return The value.
   */
  public int getInt(String key) {
    return ((Number) getValue(key)).intValue();
  }

  /**
   * Returns the value of a numeric item as a double.
   * @param key The key.
   * @return The value.
   */
  public double getDouble(String key) {
    return ((Number) getValue(key)).doubleValue();
  }

  /**
   * Returns the value of a boolean item.
   * @param key The key.
   * @return The value.
   */
  public boolean getBool(String key) {
    return ((Boolean) getValue(key)).booleanValue();
  }

  /**
   * Returns the index of the selected value of an enum item.
   * @param key The key.
   * @return The index.
   */
  public int getChoice(String key) {
    return ((EnumOption) getOption(key)).getIndex();
  }

  /**
   * Registers a listener that runs after every value change.
   * @param listener The listener.
   */
  void addChangeListener(Runnable listener) {
    listeners.add(listener);
  }

  void fireChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      ((Runnable) listeners.get(i)).run();
    }
  }

  private DoubleOption add(DoubleOption option) {
    if (options.containsKey(option.getName())) {
      throw new IllegalArgumentException("Duplicate option " + option.getName());
    }
    option.owner = this;
    option.setAttribute(GROUP, group);
    options.put(option.getName(), option);
    return option;
  }

  private static DoubleOption bound(DoubleOption option, Object min, Object max) {
    option.setAttribute(OptionProperty.MIN, min);
    option.setAttribute(OptionProperty.MAX, max);
    return option;
  }
}
