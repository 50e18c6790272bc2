package app.layoutbase.context;

/**
 * Describes how a tree node places its children. Side codes follow the order of the port
 * constants (left, right, below, above), flag codes the order of the alignment flags.
 */
public abstract class NodeContext {
  /** The gap between sibling boxes. */
  protected static final double NODE_GAP = 20;
  /** The gap between a parent and its children. */
  protected static final double LAYER_GAP = 40;
  /** Side codes. */
  protected static final int LEFT = 0, RIGHT = 1, BOTTOM = 2, TOP = 3;
  /** Flag codes; BOXES centres the union of the boxes on the parent. */
  protected static final int CENTER = 0, FIXED = 1, SPREAD = 2, BOXES = 3;

  /**
   * Places the child subtrees of a node.
   * @param w The width of the parent.
   * @param h The height of the parent.
   * @param boxes Per child, its subtree box (x0, y0, x1, y1) relative to its centre.
   * @param pos Per child, to fill with its centre relative to the parent's centre (dx, dy), the
   *     port side of the parent and 1 for an edge with an orthogonal bend, else 0.
   */
  protected abstract void place(double w, double h, double[][] boxes, double[][] pos);

  /**
   * Places child subtrees by another descriptor.
   * @param d The descriptor.
   * @param w The width of the parent.
   * @param h The height of the parent.
   * @param boxes The child boxes.
   * @param pos The child positions to fill.
   */
  protected static void place(NodeContext d, double w, double h, double[][] boxes,
      double[][] pos) {
    d.place(w, h, boxes, pos);
  }

  /**
   * Places the children in a line on one side, the near box borders gap from the parent.
   * @param side The side code.
   * @param flag The flag code.
   * @param gap The distance from the parent.
   * @param w The width of the parent.
   * @param h The height of the parent.
   * @param boxes The child boxes.
   * @param pos The child positions to fill.
   */
  protected static void line(int side, int flag, double gap, double w, double h, double[][] boxes,
      double[][] pos) {
    final int n = boxes.length;
    final double[][] e = new double[n][];
    double pitch = 0;
    for (int i = 0; i < n; i++) {
      e[i] = extent(side, boxes[i]);
      if (i > 0) {
        pitch = Math.max(pitch, e[i - 1][1] - e[i][0] + NODE_GAP);
      }
    }
    final double[] c = new double[n];
    for (int i = 1; i < n; i++) {
      c[i] = c[i - 1] + (flag == SPREAD ? pitch : e[i - 1][1] + NODE_GAP - e[i][0]);
    }
    final double s = flag == FIXED ? 0 : flag == BOXES ? -(e[0][0] + c[n - 1] + e[n - 1][1]) / 2
        : -c[n - 1] / 2;
    final double near = (side >= BOTTOM ? h : w) / 2 + gap;
    for (int i = 0; i < n; i++) {
      set(side, pos[i], c[i] + s, near - e[i][2], 0);
    }
  }

  /**
   * Stacks the children one after another on one side, indented NODE_GAP from the parent axis.
   * @param side The side code.
   * @param w The width of the parent.
   * @param h The height of the parent.
   * @param boxes The child boxes.
   * @param pos The child positions to fill.
   */
  protected static void stack(int side, double w, double h, double[][] boxes, double[][] pos) {
    double next = (side >= BOTTOM ? h : w) / 2 + NODE_GAP;
    for (int i = 0; i < boxes.length; i++) {
      final double[] e = extent(side, boxes[i]);
      set(side, pos[i], NODE_GAP - e[0], next - e[2], 1);
      next += e[3] - e[2] + NODE_GAP;
    }
  }

  /**
   * Returns the union of the placed boxes relative to the parent centre.
   * @param boxes The child boxes.
   * @param pos The child positions.
   * @return The union (x0, y0, x1, y1) or <code>null</code> if there are no boxes.
   */
  protected static double[] union(double[][] boxes, double[][] pos) {
    double[] u = null;
    for (int i = 0; i < boxes.length; i++) {
      final double[] b = boxes[i];
      final double dx = pos[i][0];
      final double dy = pos[i][1];
      if (u == null) {
        u = new double[] {b[0] + dx, b[1] + dy, b[2] + dx, b[3] + dy};
      } else {
        u[0] = Math.min(u[0], b[0] + dx);
        u[1] = Math.min(u[1], b[1] + dy);
        u[2] = Math.max(u[2], b[2] + dx);
        u[3] = Math.max(u[3], b[3] + dy);
      }
    }
    return u;
  }

  /**
   * Returns the side code of a side constant.
   * @param side A side constant (LEFT, RIGHT, BOTTOM or OPPOSITE).
   * @return Its code.
   * @throws IllegalArgumentException If the constant is no side.
   */
  protected static int side(Enum side) {
    if (side.ordinal() > TOP) {
      throw new IllegalArgumentException("no side: " + side);
    }
    return side.ordinal();
  }

  /** Returns a box's extent along the line (low, high) and away from the parent (near, far). */
  private static double[] extent(int side, double[] b) {
    switch (side) {
      case LEFT:
        return new double[] {b[1], b[3], -b[2], -b[0]};
      case RIGHT:
        return new double[] {b[1], b[3], b[0], b[2]};
      case TOP:
        return new double[] {b[0], b[2], -b[3], -b[1]};
      default:
        return new double[] {b[0], b[2], b[1], b[3]};
    }
  }

  /** Stores a position given along the line (u) and away from the parent (v). */
  private static void set(int side, double[] p, double u, double v, int bend) {
    final boolean row = side >= BOTTOM;
    final double away = side == LEFT || side == TOP ? -v : v;
    p[0] = row ? u : away;
    p[1] = row ? away : u;
    p[2] = side;
    p[3] = bend;
  }
}
