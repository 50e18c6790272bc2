/*
 * Tests the id-based node and edge filters, the line-style criteria filter and the delegating
 * route helper on one small graph. The graph is node a with an edge to a second node and a
 * self-loop on a.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.*;

import app.core.LayoutInfo;
import app.engine.routing.ElementDescriptor;
import app.graph.*;
import app.option.LayoutSettings;
import app.table.ContextStore;
import app.util.Factories;
import app.view.Arrow;
import app.view.LineType;

import java.awt.Color;
import java.util.*;

import org.junit.jupiter.api.Test;

class FiltersAndHelperTest {
  private final ContextStore g = new ContextStore();
  private final EdgeList a = g.createNode();
  private final EdgeCursor e1 = g.createEdge(a, g.createNode());
  private final EdgeCursor e2 = g.createEdge(a, a);

  @Test
  void filters() {
    final DataMap ids = Factories.forMap();
    ids.set(e1, new ElementDescriptor("e1"));
    ids.set(e2, new ElementDescriptor("e2"));
    // Node a is given the id "e2", so the node filter with allowed set {"e1"} must answer false
    // for it.
    ids.set(a, new ElementDescriptor("e2"));
    final SelectedEdgeIdFilter edges = new SelectedEdgeIdFilter(null, Set.of("e1"), ids);
    final SelectedNodeIdFilter nodes = new SelectedNodeIdFilter(null, Set.of("e1"), ids);
    assertEquals("true false false", edges.getBool(e1) + " " + edges.getBool(e2) + " " + nodes.getBool(a));
    final LayoutSettings v = new LayoutSettings("S");
    v.addEnum("USE_AS_CRITERIA", new String[] {"LINE_COLOR", "TARGET_ARROW", "LINE_TYPE"}, 0);
    v.addObject("LINE_COLOR", Color.BLACK);
    v.addObject("TARGET_ARROW", Arrow.NONE);
    v.addObject("LINE_TYPE", LineType.SOLID);
    // The filter is built while the criterion is still LINE_COLOR, and the criterion is changed
    // afterwards. The final assertion expects the filter to use the LINE_TYPE/DASHED values set
    // later, which only the loop e2 matches.
    final LineStyleCriteriaFilter style = new LineStyleCriteriaFilter(null, g, v);
    g.getEdgeAppearance(e2).setLineType(LineType.DASHED);
    v.set("USE_AS_CRITERIA", "LINE_TYPE");
    v.set("LINE_TYPE", LineType.DASHED);
    assertEquals("false true", style.getBool(e1) + " " + style.getBool(e2));
  }

  @Test
  void helperFallsBackToStraightRoute() {
    // The helper wraps a RandomLayouter. The test expects e1's route to drop its bend and come
    // back as two points, while e2's own bend stays untouched.
    final DelegatingHelper helper = new DelegatingHelper(new RandomLayouter());
    g.getLayout(e1).addPoint(50, 50);
    g.getLayout(e2).addPoint(60, 60);
    assertEquals(2, helper.createRoute(null, g, new LayoutInfo(e1)).getPoints().size());
    assertEquals(1, g.getLayout(e2).pointCount());
  }
}
