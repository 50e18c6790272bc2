package app.table;

/**
 * A configuration slot of a realizer configuration.
 */
public interface BendRealizer {

}
