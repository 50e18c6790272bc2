package app.table;

/**
 * Information about what an edit was started on.
 */
public class Hint {

}
