package app.engine.ports;

import app.layoutbase.context.NodeContext;

import java.util.Arrays;
import java.util.Objects;

/**
 * Places the two halves of the children, each by its own descriptor. The mode places the two
 * blocks: BOTH keeps each on its own side, BOTTOM puts them side by side below the parent, centred
 * on it, CHILD_SIDE below on either side of the parent axis, ROOT_SIDE left and right of the parent.
 */
public class EdgeBundleSettings extends NodeContext {
  private final EdgeConstants mode;
  private final NodeContext first;
  private final NodeContext second;

  /**
   * Creates the settings.
   * @param mode How the halves are placed: BOTTOM, BOTH, ROOT_SIDE or CHILD_SIDE.
   * @param first The descriptor of the first half.
   * @param second The descriptor of the second half.
   */
  public EdgeBundleSettings(EdgeConstants mode, NodeContext first, NodeContext second) {
    if (mode != EdgeConstants.BOTTOM && mode.ordinal() < EdgeConstants.BOTH.ordinal()) {
      throw new IllegalArgumentException("no bundle mode: " + mode);
    }
    this.mode = mode;
    this.first = Objects.requireNonNull(first);
    this.second = Objects.requireNonNull(second);
  }

  /** Places each half by its descriptor, then the two blocks by the mode. */
  @Override
  protected void place(double w, double h, double[][] boxes, double[][] pos) {
    final int k = boxes.length / 2;
    final double[][] b1 = Arrays.copyOfRange(boxes, 0, k);
    final double[][] p1 = Arrays.copyOfRange(pos, 0, k);
    final double[][] b2 = Arrays.copyOfRange(boxes, k, boxes.length);
    final double[][] p2 = Arrays.copyOfRange(pos, k, pos.length);
    if (k > 0) {
      place(first, w, h, b1, p1);
    }
    place(second, w, h, b2, p2);
    final double[] u1 = union(b1, p1);
    final double[] u2 = union(b2, p2);
    if (mode == EdgeConstants.BOTH) {
      if (u1 != null && u1[0] < u2[2] && u2[0] < u1[2] && u1[1] < u2[3] && u2[1] < u1[3]) {
        final boolean row = p2[0][2] >= BOTTOM;
        move(p2, row ? u1[2] - u2[0] + NODE_GAP : 0, row ? 0 : u1[3] - u2[1] + NODE_GAP, -1);
      }
    } else if (mode == EdgeConstants.ROOT_SIDE) {
      if (u1 != null) {
        move(p1, -w / 2 - LAYER_GAP - u1[2], -(p1[0][1] + p1[k - 1][1]) / 2, LEFT);
      }
      move(p2, w / 2 + LAYER_GAP - u2[0], -(p2[0][1] + p2[p2.length - 1][1]) / 2, RIGHT);
    } else {
      final double top = h / 2 + LAYER_GAP;
      double x2 = NODE_GAP / 2;
      if (mode == EdgeConstants.BOTTOM) {
        final double w1 = u1 == null ? 0 : u1[2] - u1[0] + NODE_GAP;
        final double left = -(w1 + u2[2] - u2[0]) / 2;
        x2 = left + w1;
        if (u1 != null) {
          move(p1, left - u1[0], top - u1[1], BOTTOM);
        }
      } else if (u1 != null) {
        move(p1, -NODE_GAP / 2 - u1[2], top - u1[1], BOTTOM);
      }
      move(p2, x2 - u2[0], top - u2[1], BOTTOM);
    }
  }

  /** Moves placed children and, unless port is negative, sets their port side. */
  private static void move(double[][] pos, double dx, double dy, int port) {
    for (int i = 0; i < pos.length; i++) {
      pos[i][0] += dx;
      pos[i][1] += dy;
      if (port >= 0) {
        pos[i][2] = port;
        pos[i][3] = 0;
      }
    }
  }
}
