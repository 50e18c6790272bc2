package app.core.edges;

import app.layoutbase.context.NodeContext;

import java.util.Arrays;

/**
 * Places the first half of the children in a row above the parent and the rest below, each row
 * packed and centred on the parent.
 */
public class EdgeSplitter extends NodeContext {
  /** Places the two rows. */
  @Override
  protected void place(double w, double h, double[][] boxes, double[][] pos) {
    final int half = boxes.length / 2;
    if (half > 0) {
      line(TOP, BOXES, LAYER_GAP, w, h, Arrays.copyOfRange(boxes, 0, half),
          Arrays.copyOfRange(pos, 0, half));
    }
    line(BOTTOM, BOXES, LAYER_GAP, w, h, Arrays.copyOfRange(boxes, half, boxes.length),
        Arrays.copyOfRange(pos, half, pos.length));
  }
}
