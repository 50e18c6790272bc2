/*
 * Declares a single callback that receives a FeatureFlags instance.
 */
package app.layout;

public interface PortVisitor {
  public void visit(FeatureFlags featureFlags);
}
