/*
 * Assigns edge styles to the top three levels of the tree at the graph's root, after the
 * superclass has installed its listeners. The root gets a bundle made of a bottom, spreading first
 * group and a spreading default second group; both of its children share a left/right spreading
 * bundle; each grandchild gets a left-left or right-right spreading style of weight 1, chosen by
 * child order. Only the root and its two children are checked for out-degree 2, and deeper levels
 * are neither checked nor styled.
 */
package app.layout;

import app.algorithms.GraphAlgorithms;
import app.engine.ports.EdgeBundleSettings;
import app.engine.ports.EdgeCollection;
import app.engine.ports.EdgeConstants;
import app.engine.ports.EdgeFlag;
import app.engine.ports.EdgeStyle;
import app.graph.EdgeList;

/**
 * Applies edge styles to the upper levels of a binary tree.
 */
class TreeConstraintLayouter extends PortStrategy {

  @Override
  protected void installListeners() {
    super.installListeners();

    // style for the root
    EdgeList root = GraphAlgorithms.findRoot(graph);
    EdgeCollection rootFirstStyle = new EdgeCollection(EdgeConstants.BOTTOM);
    rootFirstStyle.setFlag(EdgeFlag.SPREAD);

    EdgeCollection rootSecondStyle = new EdgeCollection();
    rootSecondStyle.setFlag(EdgeFlag.SPREAD);

    EdgeBundleSettings layout = new EdgeBundleSettings(
        EdgeConstants.ROOT_SIDE, rootFirstStyle, rootSecondStyle);
    // The check comes before any applyLayout call, so a root without exactly two children gets no
    // style.
    if (root.outDegree() != 2) {
      throw new IllegalStateException("May only be used with a binary tree.");
    }
    applyLayout(root, layout);

    // same style for all second level nodes
    EdgeList secondLevel = root.firstOutEdge().target();
    EdgeList secondLevel2 = root.firstOutEdge().nextOutEdge().target();
    EdgeCollection leftStyle = new EdgeCollection(EdgeConstants.LEFT);
    leftStyle.setFlag(EdgeFlag.SPREAD);

    EdgeCollection rightStyle = new EdgeCollection(EdgeConstants.RIGHT);
    rightStyle.setFlag(EdgeFlag.SPREAD);

    EdgeBundleSettings bundleDescriptor = new EdgeBundleSettings(
        EdgeConstants.CHILD_SIDE, leftStyle, rightStyle);
    applyLayout(secondLevel, bundleDescriptor);
    applyLayout(secondLevel2, bundleDescriptor);

    // styles for the first and the second child of each second level node
    EdgeStyle leftLeft = new EdgeStyle(EdgeConstants.LEFT, EdgeConstants.LEFT);
    leftLeft.setFlag(EdgeFlag.SPREAD);
    leftLeft.setWeight(1);
    EdgeStyle rightRight = new EdgeStyle(EdgeConstants.RIGHT, EdgeConstants.RIGHT);
    rightRight.setFlag(EdgeFlag.SPREAD);
    rightRight.setWeight(1);

    // These checks run after applyLayout was called for both second-level nodes, so a failure here
    // leaves the root and second-level styles in place.
    if (secondLevel.outDegree() != 2) {
      throw new IllegalStateException("May only be used with a binary tree.");
    }
    if (secondLevel2.outDegree() != 2) {
      throw new IllegalStateException("May only be used with a binary tree.");
    }
    // children of the first second level node
    EdgeList l = secondLevel.firstOutEdge().target();
    EdgeList r = secondLevel.firstOutEdge().nextOutEdge().target();
    layoutNode(l, leftLeft);
    layoutNode(r, rightRight);

    // children of the second second level node
    l = secondLevel2.firstOutEdge().target();
    r = secondLevel2.firstOutEdge().nextOutEdge().target();
    layoutNode(l, leftLeft);
    layoutNode(r, rightRight);
  }
}
