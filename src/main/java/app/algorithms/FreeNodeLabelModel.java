package app.algorithms;

/**
 * A node label model that places a label at any offset from the node centre.
 */
public class FreeNodeLabelModel implements LabelOwner {
}
