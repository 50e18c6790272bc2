package app.convert;

/**
 * Reads and writes graphs in the Trivial Graph Format.
 */
public class TgfConverter extends Converter {
  private boolean ignoreNodeLabels;
  private boolean ignoreEdgeLabels;

  /** @return Whether node labels are neither written nor read. */
  public boolean isIgnoreNodeLabels() {
    return ignoreNodeLabels;
  }

  /** @param ignoreNodeLabels Whether node labels are neither written nor read. */
  public void setIgnoreNodeLabels(boolean ignoreNodeLabels) {
    this.ignoreNodeLabels = ignoreNodeLabels;
  }

  /** @return Whether edge labels are neither written nor read. */
  public boolean isIgnoreEdgeLabels() {
    return ignoreEdgeLabels;
  }

  /** @param ignoreEdgeLabels Whether edge labels are neither written nor read. */
  public void setIgnoreEdgeLabels(boolean ignoreEdgeLabels) {
    this.ignoreEdgeLabels = ignoreEdgeLabels;
  }
}
