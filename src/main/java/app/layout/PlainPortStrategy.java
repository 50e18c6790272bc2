package app.layout;

/**
 * Port strategy without descriptors: every node places its children by the default.
 */
class PlainPortStrategy extends PortStrategy {

}
