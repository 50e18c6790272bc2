package app.convert;

/**
 * Reads and writes graphs in GML.
 */
public class GmlConverter extends Converter {

}
