package app.engine.ports;

/**
 * Sides and placement modes of tree descriptors.
 */
public enum EdgeConstants {
  LEFT, RIGHT, BOTTOM, OPPOSITE, BOTH, ROOT_SIDE, CHILD_SIDE
}
