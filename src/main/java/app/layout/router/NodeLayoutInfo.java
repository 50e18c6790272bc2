package app.layout.router;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The path of an edge with the location of each of its segments.
 */
class NodeLayoutInfo {
  /** The path. */
  EdgePath ports;
  /** The order key: a group position (a char) per ordering task; it orders lanes. */
  String order = "";
  private final Map locations = new IdentityHashMap();

  NodeLayoutInfo(EdgePath ports) {
    this.ports = ports;
  }

  PortLocation getLocation(RoutedEdge segment) {
    return (PortLocation) locations.get(segment);
  }

  void setLocation(RoutedEdge segment, PortLocation location) {
    locations.put(segment, location);
  }
}
