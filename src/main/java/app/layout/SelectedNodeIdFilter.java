/*
 * A stage that accepts a node when the ID of its descriptor, looked up in the stored map, is in
 * the stored ID set; the set and map are kept by reference and read on each call.
 */
package app.layout;

import app.base.Stage;
import app.engine.routing.ElementDescriptor;
import app.graph.DataMap;

import java.util.Set;

/**
 * Stage for node ID selection.
 */
class SelectedNodeIdFilter extends Stage {
  private final Set selectedIDs;
  private final DataMap descriptorMap;
  private final PolylineEdgeRouterConfigurator outer;

  SelectedNodeIdFilter(PolylineEdgeRouterConfigurator outer, Set selectedIDs,
      DataMap descriptorMap) {
    this.outer = outer;
    this.selectedIDs = selectedIDs;
    this.descriptorMap = descriptorMap;
  }

  public boolean getBool(Object node) {
    // Every queried node must have an ElementDescriptor in the map, because the result is cast and
    // dereferenced unconditionally.
    return selectedIDs.contains(((ElementDescriptor) descriptorMap.get(node)).getId());
  }
}
