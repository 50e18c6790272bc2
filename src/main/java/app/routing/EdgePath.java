package app.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of an edited edge: source port, bends and target port.
 */
public class EdgePath {
  private final List points;

  /**
   * Creates a route.
   * @param points The points, copied.
   */
  public EdgePath(List points) {
    this.points = new ArrayList(points);
  }

  /** @return The points of the route. */
  public List getPoints() {
    return points;
  }
}
