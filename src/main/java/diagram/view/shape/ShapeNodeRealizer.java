package diagram.view.shape;

/**
 * A configuration slot of a realizer configuration: the shape of nodes.
 */
public interface ShapeNodeRealizer {

}
