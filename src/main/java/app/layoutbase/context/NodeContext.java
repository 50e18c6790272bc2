package app.layoutbase.context;

/**
 * Describes how a tree node places its children.
 */
public abstract class NodeContext {

}
