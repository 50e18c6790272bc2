package app.option;

/**
 * A condition on option values.
 */
public interface Condition {
  /** @return <code>true</code> if the condition holds now. */
  boolean isSatisfied();

  /**
   * Returns the conjunction of this condition and another.
   * @param other The other condition.
   * @return A condition that holds while both hold.
   */
  default Condition and(final Condition other) {
    final Condition self = this;
    return new Condition() {
      @Override
      public boolean isSatisfied() {
        return self.isSatisfied() && other.isSatisfied();
      }
    };
  }
}
