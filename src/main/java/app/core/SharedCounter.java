package app.core;

/**
 * Shared counter; a non-zero value alters the flow of the format modules.
 */
public final class SharedCounter {
  /** The counter. */
  public static int count;
}
