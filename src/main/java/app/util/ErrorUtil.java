package app.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs errors.
 */
public final class ErrorUtil {
  private static final Logger LOG = Logger.getLogger("app");

  private ErrorUtil() {
  }

  /**
   * Logs an error as a warning.
   * @param t The error.
   */
  public static void logWarning(Throwable t) {
    LOG.log(Level.WARNING, String.valueOf(t.getMessage()), t);
  }

  /**
   * Logs an error as fatal.
   * @param t The error.
   */
  public static void logFatal(Throwable t) {
    LOG.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
  }
}
