package app.table;

import java.util.ArrayList;

/**
 * The labels of a node.
 */
public class NodeLabelList extends ArrayList<NodeLabel> {
}
