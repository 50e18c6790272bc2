package app.algorithms;

/**
 * An edge label model that places a label beside the edge path.
 */
public class SideEdgeLabelModel implements EdgeLabelOwner {
}
