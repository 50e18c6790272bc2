package app.view;

/**
 * The stroke of an edge line.
 */
public enum LineType {
  /** A solid line. */
  SOLID,
  /** A dashed line. */
  DASHED
}
