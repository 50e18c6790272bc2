/*
 * A stage that accepts an edge when one property of its appearance equals the value held in the
 * layout settings, with USE_AS_CRITERIA choosing line color, target arrow or line type.
 */
package app.layout;

import app.base.Stage;
import app.option.LayoutSettings;
import app.view.Arrow;
import app.table.ContextStore;
import app.view.EdgeAppearance;
import app.view.LineType;

import java.awt.Color;

/**
 * Stage for line style based selection.
 */
class LineStyleCriteriaFilter extends Stage {
  private final ContextStore graph;
  private final LayoutSettings options;
  private final AbstractLayoutProvider outer;

  LineStyleCriteriaFilter(AbstractLayoutProvider outer, ContextStore graph,
      LayoutSettings options) {
    this.outer = outer;
    this.graph = graph;
    this.options = options;
  }

  public boolean getBool(Object edge) {
    EdgeAppearance style = graph.getEdgeAppearance((app.graph.EdgeCursor) edge);
    // now check the configured criteria
    Object selectedCriteria = options.getValue("USE_AS_CRITERIA");
    // Each branch compares the configured value with the edge's own, and a null configured value
    // gives false, so an unset option matches no edge; for example, LINE_COLOR set to red accepts
    // only red edges.
    if (selectedCriteria.equals("LINE_COLOR")) {
      Color selectedColor = (Color) options.getValue("LINE_COLOR");
      Color actualColor = style.getLineColor();
      return selectedColor != null && selectedColor.equals(actualColor);
    } else if (selectedCriteria.equals("TARGET_ARROW")) {
      Arrow selectedArrow = (Arrow) options.getValue("TARGET_ARROW");
      Arrow actualArrow = style.getTargetArrow();
      return selectedArrow != null && selectedArrow.equals(actualArrow);
    } else if (selectedCriteria.equals("LINE_TYPE")) {
      LineType selectedLineType = (LineType) options.getValue("LINE_TYPE");
      LineType actualLineType = style.getLineType();
      return selectedLineType != null && selectedLineType.equals(actualLineType);
    }
    // Any other criteria value accepts no edge.
    return false;
  }
}
