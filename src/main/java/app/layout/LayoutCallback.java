package app.layout;

import app.graph.DataSource;

/**
 * Answers the descriptor of a node from the map of a running port strategy.
 */
class LayoutCallback implements DataSource {
  private final PortStrategy strategy;

  LayoutCallback(PortStrategy strategy) {
    this.strategy = strategy;
  }

  @Override
  public Object get(Object node) {
    return strategy.portLayout == null ? null : strategy.portLayout.get(node);
  }

  @Override
  public boolean getBool(Object node) {
    return get(node) != null;
  }

  @Override
  public double getDouble(Object node) {
    return 0;
  }
}
