package app.algorithms.transform;

import app.engine.Layouter;
import app.graph.LayoutGraph;

/**
 * Mirrors, rotates, scales or translates a graph.
 */
public class GraphTransformer implements Layouter {
  private int operation;
  private double rotationAngle;
  private double scaleFactor = 1;
  private boolean scaleNodeSize;
  private double translateX;
  private double translateY;
  private boolean actOnSelectionOnly;

  /** @return The index of the current operation. */
  public int getOperationNames() {
    return operation;
  }

  /**
   * Returns the rotation angle that best fits the graph into a view.
   * @param graph The graph.
   * @param width The width of the view.
   * @param height The height of the view.
   * @return The angle in degrees.
   */
  public static double computeRotation(LayoutGraph graph, int width, int height) {
    return 0;
  }

  /** @return The operation: 0 mirror on x, 1 mirror on y, 2 rotate, 3 scale, 4 translate. */
  public int getOperation() {
    return operation;
  }

  /** @param operation The operation: 0 mirror on x, 1 mirror on y, 2 rotate, 3 scale, 4 translate. */
  public void setOperation(int operation) {
    this.operation = operation;
  }

  /** @return The rotation angle in degrees. */
  public double getRotationAngle() {
    return rotationAngle;
  }

  /** @param rotationAngle The rotation angle in degrees. */
  public void setRotationAngle(double rotationAngle) {
    this.rotationAngle = rotationAngle;
  }

  /** @return The scale factor. */
  public double getScaleFactor() {
    return scaleFactor;
  }

  /** @param scaleFactor The scale factor. */
  public void setScaleFactor(double scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  /** @return Whether node sizes are scaled too. */
  public boolean isScaleNodeSize() {
    return scaleNodeSize;
  }

  /** @param scaleNodeSize Whether node sizes are scaled too. */
  public void setScaleNodeSize(boolean scaleNodeSize) {
    this.scaleNodeSize = scaleNodeSize;
  }

  /** @return The horizontal translation. */
  public double getTranslateX() {
    return translateX;
  }

  /** @param translateX The horizontal translation. */
  public void setTranslateX(double translateX) {
    this.translateX = translateX;
  }

  /** @return The vertical translation. */
  public double getTranslateY() {
    return translateY;
  }

  /** @param translateY The vertical translation. */
  public void setTranslateY(double translateY) {
    this.translateY = translateY;
  }

  /** @return Whether only the selected nodes are transformed. */
  public boolean isActOnSelectionOnly() {
    return actOnSelectionOnly;
  }

  /** @param actOnSelectionOnly Whether only the selected nodes are transformed. */
  public void setActOnSelectionOnly(boolean actOnSelectionOnly) {
    this.actOnSelectionOnly = actOnSelectionOnly;
  }

  /**
   * Lays out a graph in place.
   * @param graph The graph.
   */
  public void doLayout(LayoutGraph graph) {
  }
}
