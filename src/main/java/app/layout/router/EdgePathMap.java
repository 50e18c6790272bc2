/*
 * Maps each edge to its path for one routing pass and keeps its listeners in registration order;
 * fire tells each listener, with a pass code, that a segment was closed.
 */
package app.layout.router;

import app.graph.EdgeCursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The paths of a pass and the listeners that are told of closed segments.
 */
class EdgePathMap {
  private final Map paths = new HashMap();
  private final Set listeners = new LinkedHashSet();

  EdgePath get(EdgeCursor edge) {
    return (EdgePath) paths.get(edge);
  }

  void put(EdgeCursor edge, EdgePath path) {
    paths.put(edge, path);
  }

  void addListener(PathListener listener) {
    listeners.add(listener);
  }

  void removeListener(PathListener listener) {
    listeners.remove(listener);
  }

  void fire(RoutedEdge segment, RouteContext context, byte pass) {
    // Iterates a copy, so a listener may add or remove listeners while being told.
    for (Object listener : new ArrayList(listeners)) {
      ((PathListener) listener).applyPenalty(segment, context, pass);
    }
  }
}
