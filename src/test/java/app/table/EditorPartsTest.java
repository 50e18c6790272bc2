/*
 * Tests several editor parts that share one Canvas. These are CompositeInputMode dispatching
 * pointer events to child modes, the ZoomControl combo following the canvas zoom,
 * NodeRealizerRegistry applying registered configs to a GraphView, NodeTransferable's flavours,
 * and ClampBounds clamping points. Child is a small InputMode whose hit strip and acceptance can
 * be set; it records each handled event and each reset in a log string that the dispatch test
 * compares.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.datatransfer.*;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class EditorPartsTest {
  private static final Cursor HAND = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  private final Canvas canvas = new Canvas(new ContextStore());

  /** Hit at x0 <= x < x0 + 10. */
  static class Child extends BaseMode implements InputMode {
    /**
     * Left edge of the 10-wide hit strip.
     */
    int x0;
    boolean accepting;
    String log = "";

    @Override
    public void prepare(Canvas v, EdgeRealizer owner, EdgeLabelList context) {
      // Only a call with a null canvas is logged, as " reset".
      log += v == null ? " reset" : "";
    }

    @Override
    public boolean isHit(double x, double y) {
      return x >= x0 && x < x0 + 10;
    }

    @Override
    public boolean accepts(PointerEvent e) {
      return accepting && isHit(e.getX(), 0);
    }

    @Override
    public Cursor cursorFor(PointerEvent e) {
      // Only a child with x0 > 0 supplies HAND, so b gives HAND and a gives null.
      return x0 > 0 ? HAND : null;
    }

    @Override
    public void handle(PointerEvent e) {
      log += " " + (int) e.getX();
    }
  }

  @Test
  void compositeDispatch() {
    final CompositeInputMode m = new CompositeInputMode();
    final Child a = new Child();
    final Child b = new Child();
    b.x0 = 20;
    m.addMode(a);
    m.addMode(b);
    assertSame(m, m.beginEdit(null, canvas, 5, 0, null));
    // Neither child accepts yet, so nothing is logged, but the cursor is taken from b, whose strip
    // covers 25.
    m.handle(new PointerEvent(25, 0));
    assertSame(HAND, canvas.getCursor());
    a.accepting = b.accepting = true;
    m.handle(new PointerEvent(25, 0));
    m.handle(new PointerEvent(5, 0));
    b.cancel();
    m.handle(new PointerEvent(5, 0));
    m.cancel();
    // active b also took the event at 5
    assertEquals(" 5 reset, 25 5 reset false", a.log + "," + b.log + " " + a.isActive());
    assertSame(Cursor.getDefaultCursor(), canvas.getCursor());
  }

  @Test
  void zoomComboFollowsCanvas() {
    final JComboBox combo = ZoomControl.getZoomCombo(new ZoomControl(canvas));
    // The label "150%" sets the zoom to 1.5, and the combo then shows "150.0%".
    combo.setSelectedItem("150%");
    assertEquals("1.5 150.0%", canvas.getZoom() + " " + combo.getSelectedItem());
    canvas.setZoom(1.2341);
    // The label keeps one decimal, so 1.2341 shows as 123.4%.
    assertEquals("1.2341 123.4%", canvas.getZoom() + " " + combo.getSelectedItem());
  }

  @Test
  void registryRefreshesOnNewConfig() {
    final NodeRealizerRegistry r = NodeRealizerRegistry.getInstance();
    final GraphView view = new GraphView();
    final int[] n = new int[2];
    // n[0] counts handler calls and n[1] counts view change events.
    view.addChangeListener(e -> n[1]++);
    final Map config = r.createConfigMap();
    config.put(RealizerHandler.class, (RealizerHandler) v -> n[0]++);
    r.register("T", config);
    r.applyConfig(view, "T");
    r.applyConfig(view, "T");
    // Applying the same config a second time neither reruns the handler nor fires a change, and
    // the view keeps one realizer.
    assertEquals("1 1 1", n[0] + " " + n[1] + " " + view.getRealizers().size());
    // Registering the same map again counts as new, so the next apply reruns the handler.
    r.register("T", config);
    r.applyConfig(view, "T");
    assertEquals("2 2", n[0] + " " + n[1]);
    r.removeConfig("T");
    assertThrows(IllegalArgumentException.class, () -> r.applyConfig(view, "T"));
  }

  @Test
  void transferableFlavour() throws Exception {
    final NodeData data = new NodeData();
    final NodeTransferable t = new NodeTransferable(data);
    // The first advertised flavour returns the very NodeData passed in.
    assertSame(data, t.getTransferData(t.getTransferDataFlavors()[0]));
    assertThrows(UnsupportedFlavorException.class, () -> t.getTransferData(DataFlavor.stringFlavor));
  }

  @Test
  void clampBoundsClampsIntoTheBounds() {
    final ClampBounds bounds = new ClampBounds(0, 100, 10, 50);
    final Point2D p = new Point2D.Double(120, 5);
    bounds.clampPoint(p);
    // The arguments act as x range 0..100 and y range 10..50: (120, 5) becomes (100, 10).
    assertEquals(new Point2D.Double(100, 10), p);
    bounds.setXRange(30);
    p.setLocation(-5, 70);
    bounds.clampPoint(p);
    // After setXRange(30), an x of -5 clamps to 30, and y 70 clamps to 50.
    assertEquals(new Point2D.Double(30, 50), p);
    // The bounds include their edge point (30, 50).
    assertTrue(bounds.contains(30, 50));
  }
}
