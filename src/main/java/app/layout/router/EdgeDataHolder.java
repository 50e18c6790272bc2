package app.layout.router;

import app.geom.Bounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A cell of the routing grid or the region of a node.
 */
class EdgeDataHolder {
  private final Bounds bounds;
  private final Map data = new HashMap();

  EdgeDataHolder(Bounds bounds) {
    this.bounds = bounds;
    data.put(BindingKeys.PREFERRED_KEY, new ArrayList());
    data.put(BindingKeys.FIXED_KEY, new ArrayList());
  }

  Object get(Object key) {
    return data.get(key);
  }

  Bounds getBounds() {
    return bounds;
  }
}
