package app.algorithms;

/**
 * Bundling of non-tree edges along the tree paths between their ends.
 */
public class BundleDescriptor {
  private BundlingDescriptorImpl defaultBundleDescriptor;
  private double bundlingStrength = 0.99;

  /** @return The descriptor of all edges; none means no bundling. */
  public BundlingDescriptorImpl getDefaultBundleDescriptor() {
    return defaultBundleDescriptor;
  }

  /** @param defaultBundleDescriptor The descriptor of all edges; none means no bundling. */
  public void setDefaultBundleDescriptor(BundlingDescriptorImpl defaultBundleDescriptor) {
    this.defaultBundleDescriptor = defaultBundleDescriptor;
  }

  /** @return How strongly edges are pulled to the tree path, from 0 to 1. */
  public double getBundlingStrength() {
    return bundlingStrength;
  }

  /** @param bundlingStrength How strongly edges are pulled to the tree path, from 0 to 1. */
  public void setBundlingStrength(double bundlingStrength) {
    this.bundlingStrength = bundlingStrength;
  }
}
