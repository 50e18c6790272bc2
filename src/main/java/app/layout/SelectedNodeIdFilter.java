package app.layout;

import app.base.Stage;
import app.engine.routing.ElementDescriptor;
import app.graph.EdgeAccessor;

import java.util.Set;

/**
 * Stage for node ID selection.
 */
class SelectedNodeIdFilter extends Stage {
  private final Set selectedIDs;
  private final EdgeAccessor descriptorMap;
  private final BalloonFilterOuter outer;

  SelectedNodeIdFilter(BalloonFilterOuter outer, Set selectedIDs,
      EdgeAccessor descriptorMap) {
    this.outer = outer;
    this.selectedIDs = selectedIDs;
    this.descriptorMap = descriptorMap;
  }

  public boolean getBool(Object node) {
    // Compares the node's descriptor id against the set. A null descriptor or one of another type
    // throws instead of returning false.
    return selectedIDs.contains(((ElementDescriptor) descriptorMap.get(node)).getId());
  }
}
