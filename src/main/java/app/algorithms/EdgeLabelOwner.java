package app.algorithms;

/**
 * A model that places edge labels.
 */
public interface EdgeLabelOwner {
}
