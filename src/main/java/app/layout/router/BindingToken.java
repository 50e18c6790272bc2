package app.layout.router;

/**
 * Token that only the router holds; it creates port bindings.
 */
final class BindingToken {
}
