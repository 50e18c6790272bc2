/*
 * Tests that backupData and restoreData keep a separate last-in, first-out stack of data accessors
 * for each key. Every restore puts back the accessor that was registered when the matching backup
 * was taken, including absence, and a restore with no backup left leaves the key unchanged.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.DataMap;
import app.table.ContextStore;
import app.util.Factories;

import org.junit.jupiter.api.Test;

class AbstractLayoutProviderTest {
  @Test
  void restoresBackupsPerKeyLastFirst() {
    final ContextStore graph = new ContextStore();
    final AbstractLayoutProvider provider = new AbstractLayoutProvider("P") {
      @Override
      protected void execute() {
      }
    };
    final DataMap original = Factories.forMap();
    final DataMap first = Factories.forMap();
    // The first backup of "a" records that no accessor is registered, and the second records
    // original.
    provider.backupData(graph, "a");
    graph.addDataAccessor("a", original);
    provider.backupData(graph, "a");
    graph.addDataAccessor("a", first);
    provider.backupData(graph, "b");
    graph.addDataAccessor("b", first);

    provider.restoreData(graph, "a");
    assertSame(original, graph.getDataAccessor("a"));
    provider.restoreData(graph, "a");
    assertNull(graph.getDataAccessor("a"));
    // Nothing is left to restore for "a", so the key stays empty.
    provider.restoreData(graph, "a");
    assertNull(graph.getDataAccessor("a"));
    // "b" goes back to being empty although first is also registered under it, which shows that
    // backups are kept per key.
    provider.restoreData(graph, "b");
    assertNull(graph.getDataAccessor("b"));
  }
}
