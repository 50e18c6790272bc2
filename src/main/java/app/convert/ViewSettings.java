package app.convert;

import app.table.Canvas;

import java.awt.Rectangle;

/**
 * Settings for a viewport export: size mode, custom size, margin, scaling and clip region.
 */
public class ViewSettings {
  /** Size mode: the size of the region times the scaling factor. */
  public static final int SIZE_ORIGINAL = 0;
  /** Size mode: the custom width. */
  public static final int SIZE_CUSTOM_WIDTH = 1;
  /** Size mode: the custom height. */
  public static final int SIZE_CUSTOM_HEIGHT = 2;
  /** Clip region: the graph. */
  public static final int CLIP_GRAPH = 0;
  /** Clip region: the visible part of the view. */
  public static final int CLIP_VIEW = 1;

  private int sizeMode;
  private int customWidth = 500;
  private int customHeight = 500;
  private int margin;
  private double scalingFactor = 1.0;
  private int clipRegion;
  private Rectangle bounds;
  private Canvas source;

  /** @return The size mode. */
  public int getSizeMode() {
    return sizeMode;
  }

  /** @param sizeMode The size mode. */
  public void setSizeMode(int sizeMode) {
    this.sizeMode = sizeMode;
  }

  /** @return The custom width. */
  public int getCustomWidth() {
    return customWidth;
  }

  /** @param customWidth The custom width. */
  public void setCustomWidth(int customWidth) {
    this.customWidth = customWidth;
  }

  /** @return The custom height. */
  public int getCustomHeight() {
    return customHeight;
  }

  /** @param customHeight The custom height. */
  public void setCustomHeight(int customHeight) {
    this.customHeight = customHeight;
  }

  /** @return The margin around the graph. */
  public int getMargin() {
    return margin;
  }

  /** @param margin The margin around the graph. */
  public void setMargin(int margin) {
    this.margin = margin;
  }

  /** @return The scaling factor. */
  public double getScalingFactor() {
    return scalingFactor;
  }

  /** @param scalingFactor The scaling factor. */
  public void setScalingFactor(double scalingFactor) {
    this.scalingFactor = scalingFactor;
  }

  /** @return The clip region. */
  public int getClipRegion() {
    return clipRegion;
  }

  /** @param clipRegion The clip region. */
  public void setClipRegion(int clipRegion) {
    this.clipRegion = clipRegion;
  }

  /** @return The bounds of the target canvas. */
  public Rectangle getBounds() {
    return bounds;
  }

  /** @param bounds The bounds of the target canvas. */
  public void setBounds(Rectangle bounds) {
    this.bounds = bounds;
  }

  /** @param source The view the export is made from. */
  public void setSource(Canvas source) {
    this.source = source;
  }

  /**
   * Sets the canvas that is exported and stores these settings on it for the renderer.
   * @param target The canvas that is exported.
   */
  public void setTarget(Canvas target) {
    target.putClientProperty(ViewSettings.class, this);
  }
}
