package app.table;

/**
 * The data of a node that is dragged or copied.
 */
public class NodeData {

}
