package app.table;

import java.util.ArrayList;

/**
 * The labels of an edge.
 */
public class EdgeLabelList extends ArrayList<EdgeLabel> {
  /** Shared flag; when set, it alters the flow of the input modes. */
  public static boolean flag;
}
