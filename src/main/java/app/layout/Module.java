package app.layout;

import app.option.LayoutSettings;
import app.table.Canvas;
import app.table.ContextStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of all modules. A host starts a module on a graph and a view with
 * {@link #start(ContextStore, Canvas)}; the configuration is created on first use.
 */
public abstract class Module {
  private final String name;
  private final List listeners = new ArrayList();
  private boolean enabled = true;
  private boolean creatingConfig;
  private boolean running;
  private LayoutSettings config;
  private ContextStore transaction;
  private Canvas dataView;

  /**
   * Creates a module.
   * @param name The name.
   */
  protected Module(String name) {
    this(name, null, null);
  }

  /**
   * Creates a module.
   * @param name The name.
   * @param description A short description, not kept.
   * @param helpText An optional help text, not kept.
   */
  protected Module(String name, String description, String helpText) {
    this.name = name;
  }

  /** @return The name. */
  public String getName() {
    return name;
  }

  /** @return Whether the module is offered to the user. */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Sets whether the module is offered to the user. It can be started either way.
   * @param enabled The new state.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    fire(ModuleEvent.ENABLED_CHANGED);
  }

  /**
   * Returns the configuration, created by {@link #createConfig()} on the first call.
   * @return The configuration.
   */
  public LayoutSettings getConfig() {
    if (config == null) {
      if (creatingConfig) {
        throw new IllegalStateException("The configuration of " + name + " is being created");
      }
      creatingConfig = true;
      try {
        config = createConfig();
      } finally {
        creatingConfig = false;
      }
    }
    return config;
  }

  /**
   * Creates the configuration. The default has no options.
   * @return The configuration.
   */
  protected LayoutSettings createConfig() {
    return new LayoutSettings(getName());
  }

  /** Runs before {@link #execute()}. */
  protected void onBegin() {
  }

  /** Does the work of the module on {@link #getTransaction()}. */
  protected abstract void execute();

  /** Runs after {@link #execute()}, also when it failed. */
  protected void onReset() {
  }

  /** @return The graph of the current run, or <code>null</code> outside a run. */
  protected ContextStore getTransaction() {
    return transaction;
  }

  /** @return The view of the current run, or <code>null</code>. */
  protected Canvas getDataView() {
    return dataView;
  }

  /**
   * Receives an error of a run. An error handled while the run goes on fires FAILED; a run that
   * an error ended has fired it already.
   * @param t The error.
   * @return <code>true</code> if the caller should log it.
   */
  protected boolean handleError(Throwable t) {
    if (running) {
      fire(ModuleEvent.FAILED);
    }
    return true;
  }

  /**
   * Runs the module: {@link #onBegin()}, {@link #execute()} and {@link #onReset()} on the given
   * graph and view. Exceptions of the run are passed on.
   * @param graph The graph.
   * @param view The view or <code>null</code>.
   */
  public final void start(ContextStore graph, Canvas view) {
    if (graph == null) {
      throw new IllegalArgumentException("No graph");
    }
    if (running) {
      throw new IllegalStateException(name + " is running");
    }
    running = true;
    transaction = graph;
    dataView = view;
    fire(ModuleEvent.STARTED);
    boolean done = false;
    try {
      getConfig();
      onBegin();
      execute();
      done = true;
    } finally {
      try {
        onReset();
      } finally {
        transaction = null;
        dataView = null;
        running = false;
        fire(done ? ModuleEvent.FINISHED : ModuleEvent.FAILED);
      }
    }
  }

  /**
   * Adds a listener for the events of this module.
   * @param listener The listener.
   */
  public void addLayoutChangeListener(LayoutChangeListener listener) {
    listeners.add(listener);
  }

  private void fire(int type) {
    final ModuleEvent event = new ModuleEvent(this, type);
    for (Object listener : new ArrayList(listeners)) {
      ((LayoutChangeListener) listener).handleChange(event);
    }
  }
}
