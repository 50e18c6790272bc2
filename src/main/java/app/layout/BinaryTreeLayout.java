/*
 * Lays out a binary tree from its root when listeners are installed. Two fixed, weight-one edge
 * styles (left and right) are bundled with the bottom constant, and the bundle goes to applyLayout
 * from the root. The two root children are then laid out separately with the left and right
 * styles. A root without exactly two out-edges stops everything with an IllegalStateException.
 */
package app.layout;

import app.algorithms.GraphAlgorithms;
import app.engine.ports.EdgeBundleSettings;
import app.engine.ports.EdgeConstants;
import app.engine.ports.EdgeFlag;
import app.engine.ports.EdgeStyle;
import app.graph.EdgeList;

class BinaryTreeLayout extends PortStrategy {

    @Override
    protected void installListeners() {
        super.installListeners();
        // Every later step depends on this root: the out-degree check, the bundled layout and both
        // child lookups.
        final EdgeList root = GraphAlgorithms.findRoot(graph);
        final EdgeStyle onLeft =
                new EdgeStyle(EdgeConstants.LEFT, EdgeConstants.LEFT);
        onLeft.setFlag(EdgeFlag.FIXED);
        onLeft.setWeight(1);
        final EdgeStyle onRight =
                new EdgeStyle(EdgeConstants.RIGHT, EdgeConstants.RIGHT);
        onRight.setFlag(EdgeFlag.FIXED);
        onRight.setWeight(1);
        // The same onLeft and onRight objects go into this bundle and are later passed to
        // layoutNode, so both stages use identical styles.
        final EdgeBundleSettings bundleSettings =
                new EdgeBundleSettings(EdgeConstants.BOTTOM, onLeft, onRight);
        try {
            // The check runs before applyLayout, so a root with one or three out-edges fails
            // without any layout being applied.
            if (root.outDegree() != 2) {
                throw new IllegalStateException("" +
                        "May only be used with a binary tree.");
            }
            applyLayout(root, bundleSettings);
        } catch (final IllegalStateException e) {
            throw e;
        }
        // This relies on exactly two out-edges: the first target gets the left style and the
        // second gets the right one.
        final EdgeList leftChild = root.firstOutEdge().target();
        final EdgeList rightChild = root.firstOutEdge().nextOutEdge().target();

        // The children are styled only after applyLayout has run on the whole bundle from the
        // root.
        layoutNode(leftChild, onLeft);
        layoutNode(rightChild, onRight);
    }
}
