package app.layout.router;

/**
 * The node centres and order of a run.
 */
class TopologyInfo {
}
