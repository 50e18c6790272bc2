package app.layout;

/**
 * Shared flags; a set flag alters the flow of the layout modules.
 */
public class FeatureFlags {
  /** Shared debug flag. */
  public static boolean debugFlag;
  /** Shared flag for the changed router configuration. */
  public static boolean newBehaviour;
}
