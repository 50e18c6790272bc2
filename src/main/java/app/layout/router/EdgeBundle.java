/*
 * Groups the edges that share a group id at one end of a node, together with the segments they
 * have in common, and carries the bundle's done flag and offset. The static accessors read and
 * write that state. Equality and hashing use only the node (by identity), the group id and the end
 * side, so two bundles built for the same node, id and side act as one map key.
 */
package app.layout.router;

import app.graph.EdgeList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The edges that share a group id at a node, with the segments they share.
 */
class EdgeBundle {
  private final EdgeList node;
  private final Object groupId;
  private final boolean atTarget;
  private final List edges = new ArrayList();
  private final Set segments = new LinkedHashSet();
  private boolean done;
  private double offset;

  EdgeBundle(EdgeList node, Object groupId, boolean atTarget) {
    this.node = node;
    this.groupId = groupId;
    this.atTarget = atTarget;
  }

  static List getEdges(EdgeBundle bundle) {
    return bundle.edges;
  }

  static List getSegments(EdgeBundle bundle) {
    // Returns a copy, so a caller may iterate it while segments are added or removed;
    // getSegmentSet hands out the live set instead.
    return new ArrayList(bundle.segments);
  }

  static Set getSegmentSet(EdgeBundle bundle) {
    return bundle.segments;
  }

  static boolean isDone(EdgeBundle bundle) {
    return bundle.done;
  }

  static void setDone(EdgeBundle bundle, boolean done) {
    bundle.done = done;
  }

  static void setOffset(EdgeBundle bundle, double offset) {
    bundle.offset = offset;
  }

  static double getOffset(EdgeBundle bundle) {
    return bundle.offset;
  }

  void addSegment(RoutedEdge segment) {
    segments.add(segment);
  }

  void removeSegment(RoutedEdge segment) {
    segments.remove(segment);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof EdgeBundle && ((EdgeBundle) o).node == node
        && ((EdgeBundle) o).atTarget == atTarget && Objects.equals(((EdgeBundle) o).groupId, groupId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(node, groupId, atTarget);
  }
}
