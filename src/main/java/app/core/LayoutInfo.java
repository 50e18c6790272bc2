package app.core;

/**
 * The edge that an edge helper routes.
 */
public class LayoutInfo {

}
