package app.convert;

/**
 * Reads and writes graphs in GraphML.
 */
public class GraphMlConverter extends Converter {

}
