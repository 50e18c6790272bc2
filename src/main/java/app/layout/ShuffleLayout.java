/*
 * Provides a shuffle-based layout with three settings: minimal node distance, horizontal overlap
 * criterion and whether bends are moved. createConfig seeds these settings from a fresh
 * ShuffleAlgorithm's defaults. execute reads them back and writes the distance into a temporary
 * per-node map registered under ShuffleAlgorithm.DISTANCE_KEY. It then maps the criterion name to
 * a byte and launches the algorithm, either alone or inside a BendMovingStage. The finally block
 * unregisters and disposes the map.
 */
package app.layout;

import app.algo.BendMovingStage;
import app.algo.GridSpacing;
import app.algo.shuffle.ShuffleAlgorithm;
import app.graph.EdgeCursor2;
import app.graph.LayoutGraph;
import app.graph.DataMap;
import app.option.LayoutSettings;
import app.layouter.wrap.LayouterWrapper;

public class ShuffleLayout extends AbstractLayoutProvider {

    /**
     * The order matters: execute compares against indices 1 and 2, and index 0 falls through
     * to the default branch.
     */
    final String[] overlapCriteria
            = new String[]{"SHORTEST_MOVE", "INTERSECTION_BOX", "NODE_CENTER"};

    private static final String shuffleLayoutId = "SHUFFLELAYOUT";
    private static final String nodeCenterOption = "NODE_CENTER";
    private static final String intersectionBoxOption = "INTERSECTION_BOX";
    private static final String horizontalOverlapOption = "HORIZONTAL_OVERLAP_CRITERIUM";
    private static final String shortestMoveOption = "SHORTEST_MOVE";
    private static final String minimalNodeDistanceKey = "MINIMAL_NODE_DISTANCE";
    private static final String moveBendsKey = "MOVE_BENDS";

    public ShuffleLayout() {
        super(shuffleLayoutId);
    }

    public LayoutSettings createConfig() {
        final ShuffleAlgorithm shuffle = new ShuffleAlgorithm();
        final LayoutSettings myConfig = new LayoutSettings(getName());
        // The algorithm's default distance is cast to int here, so a fractional default is
        // truncated, and the setting is limited to 0 to 200.
        myConfig.addInt(minimalNodeDistanceKey, (int) shuffle.getMinimalNodeDistance(), 0, 200);
        // The criterion byte is shown at the index that execute maps back to it.
        myConfig.addEnum(horizontalOverlapOption, overlapCriteria,
                (shuffle.getOverlapCriterion() + 1) % 3);
        // Bend moving is on by default, so execute wraps the algorithm in a BendMovingStage unless
        // the user turns it off.
        myConfig.addBool(moveBendsKey, true);
        return myConfig;
    }

    protected void execute() {
        final boolean debug = FeatureFlags.debugFlag;

        final LayoutSettings config = getConfig();
        final ShuffleAlgorithm shuffle = new ShuffleAlgorithm();
        final LayoutGraph graph = getTransaction();

        // Each node receives its distance through this map, which the algorithm reads under
        // DISTANCE_KEY.
        final DataMap selection = graph.createSelectionSet();
        graph.addDataAccessor(ShuffleAlgorithm.DISTANCE_KEY, selection);
        final double dist = config.getDouble(minimalNodeDistanceKey);
        // with the flag set, only the first entry is handled and the algorithm stays unconfigured
        boolean interrupted = false;
        for (final EdgeCursor2 ec = graph.nodes(); ec.valid(); ec.next()) {
            // Every node gets the same configured distance.
            selection.setDouble(ec.node(), dist);

            if (debug) {
                ec.next();
                interrupted = true;
                break;
            }
        }
        if (!interrupted) {
            // The global minimum is set to zero because distances come from the per-node map that
            // setUseDistanceData enables.
            shuffle.setMinimalNodeDistance(0.0);
            shuffle.setSimpleMode(false);
            shuffle.setUseDistanceData(true);
        }
        // Names map to INTERSECTION_BOX→0, NODE_CENTER→1 and anything else→2. This inverts
        // createConfig's (byte+1)%3 index: byte 0 is shown at index 1 and read back as 0.
        if (config.getString(horizontalOverlapOption).equals(
                overlapCriteria[1])) {
            shuffle.setOverlapCriterion((byte) 0);
            // With the debug flag, the criterion is forced to 2 whatever was chosen.
            if (debug) {
                shuffle.setOverlapCriterion((byte) 2);
            }
        } else if (config.getString(horizontalOverlapOption).equals(
                overlapCriteria[2])) {
            shuffle.setOverlapCriterion((byte) 1);
            if (debug) {
                shuffle.setOverlapCriterion((byte) 2);
            }
        } else {
            shuffle.setOverlapCriterion((byte) 2);
        }
        try {
            LayouterWrapper algo;
            if (config.getBool(moveBendsKey)) {
                // The shuffle algorithm becomes the core of a BendMovingStage that uses grid
                // spacing 1.0.
                final BendMovingStage orthogonaliser = new BendMovingStage(
                        new GridSpacing(1.0), shuffle);
                algo = new LayouterWrapper(orthogonaliser);
            } else {
                algo = new LayouterWrapper(shuffle);
            }
            launchLayouter(algo);
        } finally {
            // This runs even if launchLayouter throws, and the accessor is removed before its
            // backing map is disposed.
            graph.removeDataAccessor(ShuffleAlgorithm.DISTANCE_KEY);
            graph.disposeMap(selection);
        }
    }
}
