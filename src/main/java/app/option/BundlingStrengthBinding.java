package app.option;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules that enable an option item or group only while conditions on other options hold. The
 * rules are evaluated when they are added and whenever a value of the settings changes.
 */
public class BundlingStrengthBinding {
  private final LayoutSettings settings;
  /** Each target (an item or a group) with its conditions. */
  private final Map rules = new LinkedHashMap();

  /**
   * Creates an empty set of rules for the given settings.
   * @param settings The settings.
   */
  public BundlingStrengthBinding(LayoutSettings settings) {
    this.settings = settings;
    settings.addChangeListener(new Runnable() {
      @Override
      public void run() {
        update();
      }
    });
  }

  /**
   * Enables an option only while another option has a value.
   * @param sourceKey The key of the option to watch.
   * @param value The value it must have.
   * @param targetKey The key of the option to enable.
   */
  public void enableWhen(String sourceKey, Object value, String targetKey) {
    enableOnCondition(createValueCondition(sourceKey, value), settings.getOption(targetKey));
  }

  /**
   * Enables an option only while another option has a value.
   * @param source The option to watch.
   * @param value The value it must have.
   * @param target The option to enable.
   */
  public void enableWhen(DoubleOption source, Object value, DoubleOption target) {
    enableOnCondition(createValueCondition(source, value), target);
  }

  /**
   * Enables a group only while an option has a value.
   * @param sourceKey The key of the option to watch.
   * @param value The value it must have.
   * @param target The group to enable.
   */
  public void enableWhen(String sourceKey, Object value, LayoutOptionGroup target) {
    addRule(target, createValueCondition(sourceKey, value));
  }

  /**
   * Returns a condition that holds while an option has a value.
   * @param source The option.
   * @param value The value.
   * @return The condition.
   */
  public Condition createValueCondition(final DoubleOption source, final Object value) {
    return new Condition() {
      @Override
      public boolean isSatisfied() {
        return value.equals(source.getValue());
      }
    };
  }

  /**
   * Returns a condition that holds while an option has a value.
   * @param sourceKey The key of the option.
   * @param value The value.
   * @return The condition.
   */
  public Condition createValueCondition(String sourceKey, Object value) {
    return createValueCondition(settings.getOption(sourceKey), value);
  }

  /**
   * Enables an option only while a condition holds.
   * @param condition The condition.
   * @param target The option.
   */
  public void enableOnCondition(Condition condition, DoubleOption target) {
    addRule(target, condition);
  }

  private void addRule(Object target, Condition condition) {
    List conditions = (List) rules.get(target);
    if (conditions == null) {
      conditions = new ArrayList();
      rules.put(target, conditions);
    }
    conditions.add(condition);
    update();
  }

  private void update() {
    for (Object o : rules.entrySet()) {
      final Map.Entry entry = (Map.Entry) o;
      boolean enabled = true;
      for (Object c : (List) entry.getValue()) {
        enabled &= ((Condition) c).isSatisfied();
      }
      if (entry.getKey() instanceof DoubleOption) {
        ((DoubleOption) entry.getKey()).setEnabled(enabled);
      } else {
        ((LayoutOptionGroup) entry.getKey()).setEnabled(enabled);
      }
    }
  }
}
