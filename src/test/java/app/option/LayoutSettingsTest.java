/*
 * Treats LayoutSettings as a named registry of typed options. Values given as strings or other
 * objects are converted and range-checked, and an enum accepts either an index or a label.
 * BundlingStrengthBinding enables options while conditions on other options hold. Each rejected
 * input surfaces as IllegalArgumentException.
 */
package app.option;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LayoutSettingsTest {
  @Test
  void checksTypeAndBounds() {
    final LayoutSettings settings = new LayoutSettings("S");
    settings.addInt("COUNT", 5, 1, 10);
    // FACTOR gets only a lower bound, 0.5, through the MIN attribute.
    settings.addDouble("FACTOR", 1.0).setAttribute(OptionProperty.MIN, Double.valueOf(0.5));
    // The string is parsed, and 10 passes as the inclusive upper bound.
    settings.set("COUNT", "10");
    // An Integer is converted, so FACTOR reads back as 2.0.
    settings.set("FACTOR", Integer.valueOf(2));
    assertEquals(10, settings.getInt("COUNT"));
    assertEquals(2.0, settings.getDouble("FACTOR"));
    assertThrows(IllegalArgumentException.class, () -> settings.set("COUNT", 11));
    // 2.5 lies within 1..10 but is rejected rather than rounded.
    assertThrows(IllegalArgumentException.class, () -> settings.set("COUNT", 2.5));
    assertThrows(IllegalArgumentException.class, () -> settings.set("FACTOR", 0.25));
    assertThrows(IllegalArgumentException.class, () -> settings.set("COUNT", Boolean.TRUE));
    // An unknown name throws instead of yielding a default, and a name cannot be added twice, even
    // with another type.
    assertThrows(IllegalArgumentException.class, () -> settings.getBool("MISSING"));
    assertThrows(IllegalArgumentException.class, () -> settings.addBool("COUNT", true));
  }

  @Test
  void setsEnumsByIndexAndByString() {
    final LayoutSettings settings = new LayoutSettings("S");
    // The default index 1 selects "B".
    settings.addEnum("MODE", new String[] {"A", "B", "C"}, 1);
    assertEquals("B", settings.getString("MODE"));
    settings.set("MODE", Integer.valueOf(2));
    assertEquals(2, settings.getChoice("MODE"));
    settings.set("MODE", "A");
    assertEquals(0, settings.getChoice("MODE"));
    assertThrows(IllegalArgumentException.class, () -> settings.set("MODE", "D"));
    assertThrows(IllegalArgumentException.class, () -> settings.set("MODE", Integer.valueOf(3)));
    // Index 1 is out of range for a single label.
    assertThrows(IllegalArgumentException.class, () -> settings.addEnum("X", new String[] {"A"}, 1));
  }

  @Test
  void enablesOptionsWhileTheirConditionsHold() {
    final LayoutSettings settings = new LayoutSettings("S");
    settings.addBool("ACTIVE", false);
    settings.addEnum("MODE", new String[] {"A", "B"}, 0);
    final DoubleOption count = settings.addInt("COUNT", 1);
    final DoubleOption both = settings.addInt("BOTH", 1);
    final LayoutOptionGroup group = new LayoutOptionGroup();
    final BundlingStrengthBinding binding = new BundlingStrengthBinding(settings);
    // The target is named by its string; COUNT stays enabled only while ACTIVE is TRUE.
    binding.enableWhen("ACTIVE", Boolean.TRUE, "COUNT");
    // Both conditions must hold for BOTH, joined by and.
    binding.enableOnCondition(binding.createValueCondition("ACTIVE", Boolean.TRUE)
        .and(binding.createValueCondition("MODE", "B")), both);
    // The group is bound before LATER is added, and items added afterwards still follow the
    // group's condition.
    binding.enableWhen("MODE", "B", group);
    final DoubleOption later = group.addItem(settings.addBool("LATER", true));
    // The conditions take effect at binding time, so options start disabled while their conditions
    // are false.
    assertFalse(count.isEnabled());
    assertFalse(later.isEnabled());

    settings.set("ACTIVE", Boolean.TRUE);
    assertTrue(count.isEnabled());
    assertFalse(both.isEnabled());
    settings.set("MODE", "B");
    assertTrue(both.isEnabled());
    assertTrue(later.isEnabled());
    // The string "false" is parsed as a boolean and disables both dependants again.
    settings.set("ACTIVE", "false");
    assertFalse(count.isEnabled());
    assertFalse(both.isEnabled());
  }
}
