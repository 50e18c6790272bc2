package app.util.queue;

import app.graph.EdgeList;
import app.graph.Graph;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * A min priority queue of the nodes of a graph with int priorities. Ties go to the node with the
 * lower index.
 */
public class RangeQueue {
  private final Map priorities = new HashMap();
  private final TreeSet order = new TreeSet(new Comparator() {
    @Override
    public int compare(Object a, Object b) {
      final int c = Integer.compare(getPriority((EdgeList) a), getPriority((EdgeList) b));
      return c != 0 ? c : Integer.compare(((EdgeList) a).index(), ((EdgeList) b).index());
    }
  });

  /**
   * Creates an empty queue for the nodes of a graph.
   * @param graph The graph.
   */
  public RangeQueue(Graph graph) {
  }

  /**
   * Adds a node, or changes its priority if it is queued already.
   * @param node The node.
   * @param priority The priority.
   */
  public void add(EdgeList node, int priority) {
    if (contains(node)) {
      order.remove(node);
    }
    priorities.put(node, Integer.valueOf(priority));
    order.add(node);
  }

  /**
   * Changes the priority of a queued node.
   * @param node The node.
   * @param priority The new priority.
   */
  public void changePriority(EdgeList node, int priority) {
    if (!contains(node)) {
      throw new IllegalArgumentException("Node not queued");
    }
    add(node, priority);
  }

  /** @return <code>true</code> if no node is queued. */
  public boolean isEmpty() {
    return order.isEmpty();
  }

  /**
   * Returns whether a node is queued.
   * @param node The node.
   * @return <code>true</code> if it is queued.
   */
  public boolean contains(EdgeList node) {
    return priorities.containsKey(node);
  }

  /**
   * Returns the priority of a queued node.
   * @param node The node.
   * @return Its priority.
   */
  public int getPriority(EdgeList node) {
    final Integer priority = (Integer) priorities.get(node);
    if (priority == null) {
      throw new IllegalArgumentException("Node not queued");
    }
    return priority.intValue();
  }

  /** @return The smallest priority. */
  public int minPriority() {
    if (isEmpty()) {
      throw new NoSuchElementException();
    }
    return getPriority((EdgeList) order.first());
  }

  /** @return The node with the smallest priority, which leaves the queue. */
  public EdgeList removeMin() {
    if (isEmpty()) {
      throw new NoSuchElementException();
    }
    final EdgeList node = (EdgeList) order.pollFirst();
    priorities.remove(node);
    return node;
  }
}
