/*
 * Holds a named set of realizers, one field per slot, which GraphView.updateRealizers reads in a
 * fixed slot order, leaving out the slots that are unset.
 */
package app.table;

import diagram.view.shape.ShapeNodeRealizer;

/**
 * A named set of realizers, one per slot.
 */
final class RealizerConfig {
  final String name;
  /**
   * Slots are package-visible and start null, and a slot left null is skipped when a view rebuilds
   * its realizer list.
   */
  NodeRealizer nodeRealizer;
  EdgeRealizer edgeRealizer;
  LabelRealizer labelRealizer;
  PortRealizer portRealizer;
  BendRealizer bendRealizer;
  NodeLabelModel nodeLabelModel;
  StyleRealizer styleRealizer;
  SelectionModel selectionModel;
  GraphSettings graphSettings;
  ArrowRealizer arrowRealizer;
  ShapeRealizer shapeRealizer;
  ShapeNodeRealizer shapeNode;
  ImageRealizer imageRealizer;
  RealizerHandler realizerHandler;
  ColorRealizer colorRealizer;
  FontRealizer fontRealizer;
  DefaultRealizer defaultRealizer;

  RealizerConfig(String name) {
    this.name = name;
  }
}
