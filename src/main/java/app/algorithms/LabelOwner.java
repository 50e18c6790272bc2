package app.algorithms;

/**
 * A model that places node labels.
 */
public interface LabelOwner {
}
