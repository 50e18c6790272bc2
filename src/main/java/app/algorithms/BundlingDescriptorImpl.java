package app.algorithms;

/**
 * How bundled edges are drawn.
 */
public class BundlingDescriptorImpl {
  private boolean bundled = true;
  private boolean bezierFitting;

  /** @return Whether edges are bundled. */
  public boolean isBundled() {
    return bundled;
  }

  /** @param bundled Whether edges are bundled. */
  public void setBundled(boolean bundled) {
    this.bundled = bundled;
  }

  /** @return Whether bundled edges are smoothed by a curve. */
  public boolean isBezierFitting() {
    return bezierFitting;
  }

  /** @param bezierFitting Whether bundled edges are smoothed by a curve. */
  public void setBezierFitting(boolean bezierFitting) {
    this.bezierFitting = bezierFitting;
  }
}
