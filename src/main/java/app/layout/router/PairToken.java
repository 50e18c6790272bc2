package app.layout.router;

/**
 * Token that only the router holds; it creates edge pairs.
 */
final class PairToken {
}
