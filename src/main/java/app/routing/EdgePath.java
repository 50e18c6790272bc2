package app.routing;

/**
 * The route of an edited edge.
 */
public class EdgePath {

}
