package app.layout;

/**
 * Port strategy that puts every parent above its first child.
 */
class FixedPortStrategy extends PortStrategy {

}
