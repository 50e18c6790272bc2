package app.engine.routing.polyline;

/**
 * The penalties of the path search.
 */
public class PathFinderSettings {
  private double bendPenalty = 3;
  private double crossingPenalty = 1;
  private double bundlePenalty = 3;

  /** @return The penalty of a bend. */
  public double getBendPenalty() {
    return bendPenalty;
  }

  /** @param bendPenalty The penalty of a bend. */
  public void setBendPenalty(double bendPenalty) {
    this.bendPenalty = bendPenalty;
  }

  /** @return The penalty of an edge crossing. */
  public double getCrossingPenalty() {
    return crossingPenalty;
  }

  /** @param crossingPenalty The penalty of an edge crossing. */
  public void setCrossingPenalty(double crossingPenalty) {
    this.crossingPenalty = crossingPenalty;
  }

  /** @return The penalty of a segment outside the bundle of its edge. */
  public double getBundlePenalty() {
    return bundlePenalty;
  }
}
