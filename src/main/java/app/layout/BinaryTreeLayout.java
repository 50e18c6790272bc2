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
        final EdgeList given = GraphAlgorithms.findRoot(graph);
        final EdgeStyle onLeft =
                new EdgeStyle(EdgeConstants.LEFT, EdgeConstants.LEFT);
        onLeft.setFlag(EdgeFlag.FIXED);
        onLeft.setWeight(1);
        final EdgeStyle onRight =
                new EdgeStyle(EdgeConstants.RIGHT, EdgeConstants.RIGHT);
        onRight.setFlag(EdgeFlag.FIXED);
        onRight.setWeight(1);
        final EdgeBundleSettings bundleSettings =
                new EdgeBundleSettings(EdgeConstants.BOTTOM, onLeft, onRight);
        try {
            if (given.outDegree() != 2) {
                throw new IllegalStateException("" +
                        "May only be used with a binary tree.");
            }
            applyLayout(given, bundleSettings);
        } catch (final IllegalStateException e) {
            throw e;
        }
        // This relies on exactly two out-edges: the first target gets the left port spec and the
        // second gets the right one.
        final EdgeList inLeft = given.firstOutEdge().target();
        final EdgeList inRight = given.firstOutEdge().nextOutEdge().target();

        layoutNode(inLeft, onLeft);
        layoutNode(inRight, onRight);
    }
}
