package app.table;

import java.awt.geom.Point2D;

/**
 * Convenience class for clamping points within certain bounds.
 */
class ClampBounds
{
  private double minX;
  private double maxX;
  private double minY;
  private double maxY;

  public ClampBounds() {
	  // -Double.MAX_VALUE is the most negative finite double (Double.MIN_VALUE is the smallest
	  // positive one), so the default bounds clamp nothing.
	  this((-Double.MAX_VALUE), Double.MAX_VALUE,
			(-Double.MAX_VALUE), Double.MAX_VALUE);
  }

  public ClampBounds( double l, double r, double t, double b ) {
	  minX = l;
	  maxX = r;
	  minY = t;
	  maxY = b;
  }

  /**
   * Get the left bound.
   */
  public double getMinX() {
    return minX;
  }

  /**
   * Sets the left bound.
   */
  public void setMinX( double minX) {
    this.minX = minX;
  }

  /**
   * Gets the right bound.
   */
  public double getMaxX() {
    return maxX;
  }

  /**
   * Sets the right bound.
   */
  public void setMaxX( double maxX) {
    this.maxX = maxX;
  }

  /**
   * Gets the top bound.
   */
  public double getMinY() {
    return minY;
  }

  /**
   * Sets the top bound.
   */
  public void setMinY( double minY) {
    this.minY = minY;
  }

  /**
   * Gets the bottom bound.
   */
  public double getMaxY() {
    return maxY;
  }

  /**
   * Sets the bottom bound.
   */
  public void setMaxY( double maxY) {
    this.maxY = maxY;
  }

  /**
   * Clamps the point to the clamp bounds.
   */
  public void clampPoint(Point2D position) {
    // The max checks run before the min checks. If min > max, the result is the min: minX 10, maxX
    // 5, x 7 gives 5, then 10.
    if(position.getX() > getMaxX()) {
      position.setLocation(getMaxX(), position.getY());
    }
    if(position.getX() < getMinX()) {
      position.setLocation(getMinX(), position.getY());
    }
    if(position.getY() > getMaxY()) {
      position.setLocation(position.getX(), getMaxY());
    }
    if(position.getY() < getMinY()) {
      position.setLocation(position.getX(), getMinY());
    }
  }

  /**
   * Both bounds get the same value, pinning every clamped Y to amount.
   */
  public void setYRange(double amount) {
    setMinY(amount);
    setMaxY(amount);
  }

  /**
   * Both bounds get the same value, pinning every clamped X to amount.
   */
  public void setXRange(double amount) {
    setMinX(amount);
    setMaxX(amount);
  }
  

  boolean contains( double x, double y ){
	  // Bounds are inclusive on all four sides.
	  return ( getMinX() <= x && x <= getMaxX() &&
			   getMinY() <= y && y <= getMaxY() );
  }	  
}
