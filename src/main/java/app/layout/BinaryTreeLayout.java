package app.layout;

import app.algo.edge.EdgeBundleSettings;
import app.algo.edge.EdgeConstants;
import app.algo.edge.EdgeFlag;
import app.algo.edge.PortSpec;
import app.graph.EdgeList;
import app.util.TreeUtil;

class BinaryTreeLayout extends PortStrategy {

    @Override
    protected void installListeners() {
        super.installListeners();
        final EdgeList given = TreeUtil.findRoot(graph);
        final PortSpec onLeft =
                new PortSpec(EdgeConstants.LEFT, EdgeConstants.LEFT);
        onLeft.setFlag(EdgeFlag.FIXED);
        onLeft.setPriority(1);
        final PortSpec onRight =
                new PortSpec(EdgeConstants.RIGHT, EdgeConstants.RIGHT);
        onRight.setFlag(EdgeFlag.FIXED);
        onRight.setPriority(1);
        final EdgeBundleSettings bundleSettings =
                new EdgeBundleSettings(EdgeConstants.BOTTOM, onLeft, onRight);
        try {
            applyLayout(given, bundleSettings);
            // The degree is checked only after applyLayout has already run on the root.
            if (given.degree() != 2) {
                throw new IllegalStateException("" +
                        "May only be used with a binary tree.");
            }
        } catch (final IllegalStateException e) {
            throw e;
        }
        // This relies on exactly two out-edges: the first target gets the left port spec and the
        // second gets the right one.
        final EdgeList inLeft = given.firstOut().target();
        final EdgeList inRight = given.firstOut().nextOut().target();

        layoutNode(inLeft, onLeft);
        layoutNode(inRight, onRight);
    }
}
