package app.layout.router;

import app.graph.EdgeQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders paths that agree on their segments up to an index.
 */
class OrderingTask {
  /** The clockwise successor of each heading (NORTH, SOUTH, EAST, WEST). */
  private static final int[] CLOCKWISE = {2, 3, 1, 0};
  private final List infos;
  private final int index;
  private final TopologyInfo topology;

  OrderingTask(List infos, int index, TopologyInfo topology) {
    this.infos = infos;
    this.index = index;
    this.topology = topology;
  }

  /**
   * Groups the paths by the place of their next segment, orders the groups by turn (left, straight, right),
   * then by the rank of their target, and appends each group's position to its paths' order keys.
   * @return The tasks of the groups of two or more paths.
   */
  EdgeQueue split() {
    final List<List<NodeLayoutInfo>> groups = new ArrayList<>();
    for (Object o : infos) {
      final NodeLayoutInfo info = (NodeLayoutInfo) o;
      if (info.ports.size() > index + 1) {
        final RoutedEdge seg = info.ports.get(index + 1);
        List<NodeLayoutInfo> group = new ArrayList<>();
        for (List<NodeLayoutInfo> g : groups) {
          if (g.get(0).ports.get(index + 1).getConstraint().matches(seg.getConstraint())) {
            group = g;
            break;
          }
        }
        if (group.isEmpty()) {
          groups.add(group);
        }
        group.add(info);
      }
    }
    Collections.sort(groups, new Comparator<List<NodeLayoutInfo>>() {
      @Override
      public int compare(List<NodeLayoutInfo> a, List<NodeLayoutInfo> b) {
        final int c = Integer.compare(turn(a.get(0).ports), turn(b.get(0).ports));
        return c != 0 ? c : Double.compare(topology.rank(a.get(0).ports.getEdge().target()),
            topology.rank(b.get(0).ports.getEdge().target()));
      }
    });
    final EdgeQueue tasks = new EdgeQueue();
    for (int k = 0; k < groups.size(); k++) {
      for (NodeLayoutInfo info : groups.get(k)) {
        info.order += (char) k;
      }
      if (groups.get(k).size() > 1) {
        tasks.add(new OrderingTask(groups.get(k), index + 1, topology));
      }
    }
    return tasks;
  }

  private int turn(EdgePath path) {
    final int a = path.get(index).getEdgeType().ordinal();
    final int b = path.get(index + 1).getEdgeType().ordinal();
    return a == b ? 0 : CLOCKWISE[a] == b ? 1 : -1;
  }
}
