/*
 * A stage whose getBool accepts every object, ignoring both its input and the stored router.
 */
package app.layout;

import app.base.Stage;

/**
 * Returns true for any object.
 */
class AlwaysTrueFilter extends Stage {
  private final ChannelEdgeRouter outer;

  AlwaysTrueFilter(ChannelEdgeRouter outer) {
    this.outer = outer;
  }

  public boolean getBool(Object item) {
    return true;
  }
}
