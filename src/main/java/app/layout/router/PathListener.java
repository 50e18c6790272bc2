package app.layout.router;

/**
 * Is told of every segment that the path search closes.
 */
interface PathListener {
  /**
   * Receives a closed segment.
   * @param segment The segment.
   * @param context The context of the pass.
   * @param pass 0 for a segment at the source, 2 at the target, 1 otherwise.
   */
  void applyPenalty(RoutedEdge segment, RouteContext context, byte pass);
}
