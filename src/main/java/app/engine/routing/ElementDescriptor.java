package app.engine.routing;

/**
 * Describes a graph element by an id that stays valid across copies of the graph.
 */
public class ElementDescriptor {
  private final Object id;

  /**
   * Creates a descriptor.
   * @param id The id, compared by equals.
   */
  public ElementDescriptor(Object id) {
    this.id = id;
  }

  /** @return The id. */
  public Object getId() {
    return id;
  }
}
