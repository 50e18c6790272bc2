/*
 * Checks the order in which ModuleRunner calls a module's hooks, fires its layout events and
 * refreshes the graph. On a failing execute it checks that one log record carries the exception
 * and that reset, the failure event and refresh still follow. A shared list collects entries from
 * the overridden graph and from the recorder module.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.option.LayoutSettings;
import app.table.ContextStore;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class ModuleRunnerTest {
  /**
   * Filled by both the graph's refresh and the recorder's hooks. JUnit makes a new test instance
   * per method, so each test starts with an empty list.
   */
  private final List log = new ArrayList();

  /** A graph that records its refreshes. */
  private final ContextStore graph = new ContextStore() {
    @Override
    public void refresh() {
      log.add("refresh");
    }
  };

  /** A module that records its hooks and fails when asked to. */
  private class Recorder extends Module {
    boolean fail;

    Recorder() {
      super("RECORDER");
      // Logs the event type number. The tests expect 0 at the start, 1 after a successful run and
      // 2 after a failed one.
      addLayoutChangeListener(e -> log.add("event" + e.getType()));
    }

    @Override
    protected LayoutSettings createConfig() {
      log.add("createConfig");
      return super.createConfig();
    }

    @Override
    protected void onBegin() {
      log.add("onBegin");
    }

    @Override
    protected void execute() {
      // Logs whether the module's transaction is the very graph handed to the runner.
      log.add("execute " + (getTransaction() == graph));
      if (fail) {
        throw new IllegalStateException("broken");
      }
    }

    @Override
    protected void onReset() {
      log.add("onReset");
    }
  }

  @Test
  void runsHooksInOrderAndBuildsTheConfigOnce() {
    final Recorder module = new Recorder();
    // Two runs on the same module; createConfig appears only in the first run's entries, so the
    // config is built once and reused.
    new ModuleRunner(module, graph, null).run();
    new ModuleRunner(module, graph, null).run();
    assertEquals(List.of("event0", "createConfig", "onBegin", "execute true", "onReset", "event1", "refresh",
        "event0", "onBegin", "execute true", "onReset", "event1", "refresh"), log);
  }

  @Test
  void logsAFailureAndStillResetsAndRefreshes() {
    final List records = new ArrayList();
    final Handler handler = new Handler() {
      @Override
      public void publish(LogRecord r) {
        records.add(r.getThrown());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    // A logger held by nothing may be collected and made anew without the handler.
    final Logger logger = Logger.getLogger("app");
    logger.addHandler(handler);
    try {
      final Recorder module = new Recorder();
      module.fail = true;
      new ModuleRunner(module, graph, null).run();
      assertEquals(1, records.size());
      assertTrue(records.get(0) instanceof IllegalStateException);
      assertEquals(List.of("event0", "createConfig", "onBegin", "execute true", "onReset", "event2", "refresh"), log);
    } finally {
      // The "app" logger is shared across the JVM, so the handler is removed even when an
      // assertion fails.
      logger.removeHandler(handler);
    }
  }
}
