package app.view;

import java.awt.Color;

/**
 * How an edge is drawn: line colour, target arrow and line type.
 */
public class EdgeAppearance {
  private Color lineColor = Color.BLACK;
  private Arrow targetArrow = Arrow.STANDARD;
  private LineType lineType = LineType.SOLID;

  /** @return The line colour. */
  public Color getLineColor() {
    return lineColor;
  }

  /** @return The arrow at the target end. */
  public Arrow getTargetArrow() {
    return targetArrow;
  }

  /** @return The line type. */
  public LineType getLineType() {
    return lineType;
  }

  /** @param lineType The line type. */
  public void setLineType(LineType lineType) {
    this.lineType = lineType;
  }
}
