package app.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An element whose drawing is given by a realizer configuration.
 */
public class GraphView {
  /** The configuration in use. */
  RealizerConfig currentConfig = NodeRealizerRegistry.getInstance().getDefaultConfig();

  private final List realizers = new ArrayList();
  private final List listeners = new ArrayList();

  /** @return The realizers of the configuration in use, slot by slot, without empty slots. */
  public List getRealizers() {
    return new ArrayList(realizers);
  }

  /** @param listener Told after each refresh of this element. */
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  /** Rebuilds the realizers from the slots of the configuration. */
  void updateRealizers() {
    final RealizerConfig c = currentConfig;
    realizers.clear();
    realizers.addAll(Arrays.asList(c.nodeRealizer, c.edgeRealizer, c.labelRealizer,
        c.portRealizer, c.bendRealizer, c.nodeLabelModel, c.styleRealizer, c.selectionModel,
        c.graphSettings, c.arrowRealizer, c.shapeRealizer, c.shapeNode, c.imageRealizer,
        c.realizerHandler, c.colorRealizer, c.fontRealizer, c.defaultRealizer));
    realizers.removeAll(Collections.singleton(null));
  }

  /** Tells the listeners that this element changed. */
  void updateView() {
    final ChangeEvent event = new ChangeEvent(this);
    for (Object listener : listeners) {
      ((ChangeListener) listener).stateChanged(event);
    }
  }
}
