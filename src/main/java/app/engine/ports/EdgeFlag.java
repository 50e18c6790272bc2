package app.engine.ports;

/**
 * Alignment of a parent along the line of its children.
 */
public enum EdgeFlag {
  CENTER, FIXED, SPREAD
}
