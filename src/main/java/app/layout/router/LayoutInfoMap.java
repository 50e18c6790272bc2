package app.layout.router;

import app.graph.EdgeCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * The layout infos of a run, by edge (its latest) and by path.
 */
class LayoutInfoMap {
  private final Map infos = new HashMap();

  NodeLayoutInfo get(Object edgeOrPath) {
    return (NodeLayoutInfo) infos.get(edgeOrPath);
  }

  EdgePath getPath(EdgeCursor edge) {
    final NodeLayoutInfo info = get(edge);
    return info == null ? null : info.ports;
  }

  void register(EdgeCursor edge, NodeLayoutInfo info) {
    infos.put(edge, info);
    infos.put(info.ports, info);
  }
}
