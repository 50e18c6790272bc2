package app.table;

/**
 * The style in which an edge is routed.
 */
public class EdgeStyle {

}
