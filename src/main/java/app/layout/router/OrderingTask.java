package app.layout.router;

import app.graph.EdgeQueue;

import java.util.List;

/**
 * Orders paths that agree on their first segments.
 */
class OrderingTask {
  private final List infos;
  private final int index;
  private final TopologyInfo topology;

  OrderingTask(List infos, int index, TopologyInfo topology) {
    this.infos = infos;
    this.index = index;
    this.topology = topology;
  }

  /**
   * Orders the paths by their next segment and returns the groups that still agree.
   * @return The tasks for the groups.
   */
  EdgeQueue split() {
    return new EdgeQueue();
  }
}
