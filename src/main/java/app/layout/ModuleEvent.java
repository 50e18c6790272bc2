package app.layout;

import java.util.EventObject;

/**
 * An event in the life of a {@link Module}.
 */
public class ModuleEvent extends EventObject {
  /** A run has started. */
  public static final int STARTED = 0;
  /** A run has finished. */
  public static final int FINISHED = 1;
  /** A run has failed or an error was handled. */
  public static final int FAILED = 2;
  /** The enabled state has changed. */
  public static final int ENABLED_CHANGED = 3;

  private final int type;

  /**
   * Creates an event.
   * @param module The module.
   * @param type One of the constants.
   */
  public ModuleEvent(Module module, int type) {
    super(module);
    this.type = type;
  }

  /** @return One of the constants. */
  public int getType() {
    return type;
  }
}
