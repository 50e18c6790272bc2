package app.core.edges;

import app.layoutbase.context.NodeContext;

/**
 * Places the first half of the children in a row above the parent and the rest below.
 */
public class EdgeSplitter extends NodeContext {

}
