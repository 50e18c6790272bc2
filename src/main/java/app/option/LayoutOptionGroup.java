package app.option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled group of option items that are enabled and disabled together.
 */
public class LayoutOptionGroup {
  private final List items = new ArrayList();
  private final Map attributes = new HashMap();
  private boolean enabled = true;

  /**
   * Sets an attribute, such as the title under "OptionGroup.title".
   * @param key The attribute name.
   * @param value The attribute value.
   */
  public void setAttribute(String key, Object value) {
    attributes.put(key, value);
  }

  /**
   * Adds an item to this group; it takes the enabled state of the group.
   * @param item The item.
   * @return The item.
   */
  public DoubleOption addItem(DoubleOption item) {
    items.add(item);
    item.setEnabled(enabled);
    return item;
  }

  /**
   * Enables or disables the items of this group, including items added later.
   * @param enabled The new state.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    for (int i = 0; i < items.size(); i++) {
      ((DoubleOption) items.get(i)).setEnabled(enabled);
    }
  }
}
