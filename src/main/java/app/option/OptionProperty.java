package app.option;

/**
 * Names of option attributes.
 */
public final class OptionProperty {
  /** The smallest value a numeric option accepts. */
  public static final String MIN = "MIN";
  /** The largest value a numeric option accepts. */
  public static final String MAX = "MAX";

  private OptionProperty() {
  }
}
