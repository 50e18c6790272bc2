package app.view;

/**
 * The arrow at an edge end.
 */
public enum Arrow {
  /** No arrow. */
  NONE,
  /** A filled triangle. */
  STANDARD
}
