/*
 * Assigns group labels to the source and target ends of edges and stores them in two edge maps
 * registered on the graph under the layout source and target group keys. execute first looks up or
 * creates those maps, or removes them when the remove option is set. It then picks the edges to
 * work on from the scope option and passes them to one of three routines chosen by the
 * configuration method: copying groups from the group keys the graph already reports, writing one
 * user-entered label on every end, or an automatic greedy assignment. For the selected-nodes scope
 * the map fields are replaced by filtering wrappers for the run and restored afterwards. The mesh
 * and map fields are shared state set by initGroupMaps and read by the other instance methods, so
 * initGroupMaps must run first.
 */
package app.layout;

import app.graph.LayoutGraph;
import app.util.Factories;
import app.util.PairFactory;
import app.util.EdgePredicates;
import app.util.queue.RangeQueue;
import app.groups.GroupKey;
import app.option.BundlingStrengthBinding;
import app.option.LayoutSettings;
import app.table.ContextStore;
import app.table.EdgeSelections;
import app.graph.DataMap;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.EdgeCursor2;
import app.graph.EdgeList;
import app.graph.NodeCursor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Layout tool that configures which edges belong to which group.
 */
public class EdgeGroupTool extends AbstractLayoutProvider {

    static final String TOOL_NAME = "EDGE_GROUPS";

    static final String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";
    static final String FROM_SKETCH_METHOD = "FROM_SKETCH";
    static final String ENTER_MANUALLY_METHOD = "ENTER_MANUALLY";
    static final String AUTOMATIC_METHOD = "AUTOMATIC";
    static final String ALL_SCOPE = "ALL";
    static final String SELECTED_EDGES_SCOPE = "SELECTED_EDGES";
    static final String SELECTED_NODES_SCOPE = "SELECTED_NODES";
    static final String GROUP_AT_SOURCE_KEY = "GROUP_AT_SOURCE";
    static final String GROUP_AT_TARGET_KEY = "GROUP_AT_TARGET";
    static final String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";
    static final String REMOVE_ALL_KEY = "REMOVE_ALL";
    /**
     * Order matters: createConfig passes index 0 as the default, so the sketch method is chosen
     * unless the user changes it.
     */
    static final String[] CONFIGURATION_METHOD_VALUES =
            { FROM_SKETCH_METHOD, ENTER_MANUALLY_METHOD, AUTOMATIC_METHOD };
    /**
     * Index 0 is the default in createConfig, so the scope starts as all edges.
     */
    static final String[] SPHERE_OF_ACTION_VALUES =
            { ALL_SCOPE, SELECTED_EDGES_SCOPE, SELECTED_NODES_SCOPE };

    /**
     * Graph of the current transaction, assigned by initGroupMaps and removeGroupMaps and read by
     * the rest of execute.
     */
    private ContextStore mesh;
    /**
     * Source-end label per edge. During a selected-nodes run it briefly holds a
     * SideFilterCollector around the registered map; execute puts the registered map back at the
     * end.
     */
    private DataMap groupsAtSource;
    private DataMap groupsAtTarget;

    public EdgeGroupTool() {
        super(TOOL_NAME);
    }

    /**
     * Creates the tool's configurable parameters.
     */
    protected LayoutSettings createConfig() {
        final LayoutSettings result = new LayoutSettings(getName());
        // Default index 0 selects the sketch method.
        result.addEnum(CONFIGURATION_METHOD_KEY, CONFIGURATION_METHOD_VALUES, 0);
        // A zero-length value means no label, because execute turns zero-length entries into null
        // before the manual assignment.
        result.addString(GROUP_AT_SOURCE_KEY, "");
        result.addString(GROUP_AT_TARGET_KEY, "");
        result.addEnum(SPHERE_OF_ACTION_KEY, SPHERE_OF_ACTION_VALUES, 0);
        result.addBool(REMOVE_ALL_KEY, false);
        // the other options are only enabled while REMOVE_ALL is off
        final BundlingStrengthBinding binding = new BundlingStrengthBinding(result);
        binding.enableWhen(REMOVE_ALL_KEY, Boolean.FALSE, CONFIGURATION_METHOD_KEY);
        binding.enableWhen(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_SOURCE_KEY);
        binding.enableWhen(REMOVE_ALL_KEY, Boolean.FALSE, GROUP_AT_TARGET_KEY);
        binding.enableWhen(REMOVE_ALL_KEY, Boolean.FALSE, SPHERE_OF_ACTION_KEY);
        return result;
    }

    /**
     * Basic logic of the edge grouping tool.
     */
    protected void execute() {
        // With the debug flag off, each labelled block below is left by break as soon as its case
        // matches; the notes in this method follow that path.
        boolean DEBUG = FeatureFlags.debugFlag;
        // Runs before the remove check so that removeGroupMaps can dispose the maps this call
        // leaves in the fields, including any it has just created.
        initGroupMaps();
        final LayoutSettings config = getConfig();
        if (config.getBool(REMOVE_ALL_KEY)) {
            removeGroupMaps();
            return;
        }
        // These are set only on the selected-nodes path, where they keep the registered maps so
        // they can be restored after the wrappers have been used.
        DataMap previousGroupsAtSource = null, previousGroupsAtTarget = null;
        NodeCursor reps;
        final String sphereOfAction = config.getString(SPHERE_OF_ACTION_KEY);
        chooseScope: {
            if (sphereOfAction.equals(ALL_SCOPE)) {
                reps = mesh.edges();
                if (!DEBUG) {
                    break chooseScope;
                }
            }
            // Any scope value other than ALL or SELECTED_EDGES falls through to the
            // node-restricted path below, which still visits every edge but writes through the
            // wrappers.
            if (sphereOfAction.equals(SELECTED_EDGES_SCOPE)) {
                reps = mesh.selectedEdges();
                if (!DEBUG) {
                    break chooseScope;
                }
            }
            // restrict the group maps to the edge ends at selected nodes
            previousGroupsAtSource = groupsAtSource;
            previousGroupsAtTarget = groupsAtTarget;
            groupsAtSource = new SideFilterCollector(
                groupsAtSource, EdgePredicates.forSource(EdgeSelections.selectedNodes(mesh)));
            groupsAtTarget = new SideFilterCollector(
                groupsAtTarget, EdgePredicates.forTarget(EdgeSelections.selectedNodes(mesh)));
            reps = mesh.edges();
        }
        final String configurationMethod = config.getString(CONFIGURATION_METHOD_KEY);
        configure: {
            // Any method value other than FROM_SKETCH or ENTER_MANUALLY, AUTOMATIC included, ends
            // in the else branch below.
            if (configurationMethod.equals(FROM_SKETCH_METHOD)) {
                assignEdgeGroupsFromSketch(mesh, reps);
                if (!DEBUG) {
                    break configure;
                }
            }
            if (configurationMethod.equals(ENTER_MANUALLY_METHOD)) {
                String groupAtSource = config.getString(GROUP_AT_SOURCE_KEY);
                // A zero-length entry becomes null, so the manual routine writes null on that end
                // of every edge in reps.
                if (groupAtSource != null && groupAtSource.length() < 1) {
                    groupAtSource = null;
                }
                String groupAtTarget = config.getString(GROUP_AT_TARGET_KEY);
                if (groupAtTarget != null && groupAtTarget.length() < 1) {
                    groupAtTarget = null;
                }
                assignGroupsManually(mesh, reps,
                    groupsAtSource, groupAtSource, groupsAtTarget, groupAtTarget);
                if (DEBUG) {
                    assignGroupLabels(mesh, reps, groupsAtSource, groupsAtTarget, false);
                }
            } else {
                // Passes false, so assignGroupLabels returns after the greedy pass without copying
                // labels to the other end.
                assignGroupLabels(mesh, reps, groupsAtSource, groupsAtTarget, false);
            }
        }
        // Restores the fields, so removeGroupMaps and later runs work on the maps registered with
        // the graph rather than on the wrappers.
        if (previousGroupsAtSource != null) {
            groupsAtSource = previousGroupsAtSource;
            groupsAtTarget = previousGroupsAtTarget;
            previousGroupsAtSource = null;
            previousGroupsAtTarget = null;
        }
    }

    /**
     * Assigns group labels automatically, always continuing with the node that has the most
     * ungrouped edges on one side.
     */
    public static void assignGroupLabels(ContextStore mesh, NodeCursor reps,
            DataMap groupsAtSource, DataMap groupsAtTarget,
            boolean selectedOnly) {
        boolean DEBUG = FeatureFlags.debugFlag;
        // One flag per edge, sized by the edge count. It marks the edges of reps, and only flagged
        // edges are cleared, counted and labelled below.
        final DataMap processed =
            Factories.forFlags(new boolean[mesh.edgeCount()]);
        NodeCursor processNodes;
        while (true) {
            // Consumes reps by calling next on it, so the caller's cursor is at its end when this
            // loop finishes.
            if (reps.valid()) {
                processed.setBool(reps.current(), true);
                processNodes = reps;
                if (DEBUG) {
                    break;
                }
                processNodes.next();
                if (!DEBUG) {
                    continue;
                }
            }
            // Once every edge in reps is flagged, the labels are cleared on the flagged edges, so
            // the edges outside reps keep theirs.
            processNodes = mesh.edges();
            break;
        }
        // Clearing both ends first keeps labels from earlier runs from blocking the null checks in
        // the greedy pass below.
        while (processNodes.valid()) {
            if (processed.getBool(processNodes.current())) {
                groupsAtSource.set(processNodes.current(), null);
                groupsAtTarget.set(processNodes.current(), null);
            }
            processNodes.next();
            if (DEBUG) {
                break;
            }
        }
        // Both queues receive every node. The priority is minus the number of flagged,
        // non-self-loop edges still unlabelled on that side (out-edges in leftEdges, in-edges in
        // rightEdges), so removeMin yields the node with the most such edges. Example: a node with
        // three such out-edges enters leftEdges at -3.
        final RangeQueue leftEdges = new RangeQueue(mesh), rightEdges = new RangeQueue(mesh);
        EdgeCursor2 edges = mesh.nodes();
        handleNodes: while (true) {
            boolean hasNode = edges.valid();
            NodeCursor nodeIter;
            scan: while (true) {
                if (hasNode) {
                    EdgeList e = edges.node();
                    int leftDeg = 0;
                    nodeIter = e.outEdges();
                    if (DEBUG) {
                        break;
                    }
                    NodeCursor outIter = nodeIter;
                    int counted;
                    while (true) {
                        if (outIter.valid()) {
                            counted = processed.getBool(outIter.current()) ? 1 : 0;
                            if (DEBUG) {
                                break;
                            }
                            // Self-loops are not counted, matching the assignment step, which
                            // never labels them.
                            if (counted != 0 && !outIter.current().isSelfLoop()) {
                                leftDeg++;
                            }
                            outIter.next();
                            if (!DEBUG) {
                                continue;
                            }
                        }
                        leftEdges.add(e, -leftDeg);
                        counted = 0;
                        break;
                    }
                    int rightDeg = counted;
                    NodeCursor inIter = e.inEdges();
                    while (inIter.valid()) {
                        hasNode = processed.getBool(inIter.current());
                        if (DEBUG) {
                            continue scan;
                        }
                        if (hasNode && !inIter.current().isSelfLoop()) {
                            rightDeg++;
                        }
                        inIter.next();
                        if (DEBUG) {
                            break;
                        }
                    }
                    rightEdges.add(e, -rightDeg);
                    edges.next();
                    if (!DEBUG) {
                        continue handleNodes;
                    }
                }
                // Each round removes one node from one queue, so the loop stops as soon as either
                // queue is empty, and nodes still waiting in the other queue get no turn.
                assign: while (!leftEdges.isEmpty() && !rightEdges.isEmpty()) {
                    int rightKey = 0;
                    int leftKey = 0;
                    // Negating the stored priorities turns them back into counts of ungrouped
                    // edges; the loop condition already guarantees that both queues are non-empty
                    // here.
                    if (!leftEdges.isEmpty()) {
                        leftKey = -(leftEdges.minPriority());
                    }
                    if (!rightEdges.isEmpty()) {
                        rightKey = -(rightEdges.minPriority());
                    }
                    EdgeList e = null;
                    NodeCursor edgeIter = null;
                    int left;
                    // Ties go to the out-edge side: with counts 2 on the left and 2 on the right,
                    // the left queue is served.
                    if (rightKey > leftKey) {
                        e = rightEdges.removeMin();
                        edgeIter = e.inEdges();
                        left = 0;
                    } else {
                        left = 1;
                    }
                    sides: while (true) {
                        EdgeCursor node = null;
                        Object groupLabel = null;
                        targetSide: {
                            int pending;
                            if (left != 0) {
                                // Serving a node from leftEdges labels its out-edges at the source
                                // end, using the node's index as the label text.
                                e = leftEdges.removeMin();
                                edgeIter = e.outEdges();
                                pending = 0;
                            } else {
                                // When the node's in-edges run out, the round ends and the next
                                // node is chosen.
                                if (!edgeIter.valid()) {
                                    continue assign;
                                }
                                node = edgeIter.current();
                                groupLabel = groupsAtSource.get(node);
                                if (!DEBUG) {
                                    break targetSide;
                                }
                                pending = 1;
                            }
                            while (true) {
                                if (pending == 0) {
                                    if (edgeIter.valid()) {
                                        node = edgeIter.current();
                                        // An out-edge is labelled at its source only while its
                                        // target end is still unlabelled, so each flagged edge
                                        // ends up labelled at one end at most.
                                        groupLabel = groupsAtTarget.get(node);
                                        pending = 1;
                                        continue;
                                    }
                                    continue assign;
                                }
                                if (DEBUG) {
                                    break;
                                }
                                if (groupLabel == null && processed.getBool(node) && !node.isSelfLoop()) {
                                    groupsAtSource.set(node, "" + e.index());
                                    if (rightEdges.contains(node.target())) {
                                        // That edge no longer counts as ungrouped at its target
                                        // node, so adding 1 to the negative priority lowers the
                                        // node's in-count, for example from -3 to -2. The contains
                                        // check skips nodes already removed from the queue.
                                        rightEdges.changePriority(node.target(), rightEdges.getPriority(node.target()) + 1);
                                    }
                                }
                                edgeIter.next();
                                if (DEBUG) {
                                    break sides;
                                }
                                pending = 0;
                            }
                        }
                        // In-edge case: label the target end only if the source end is still free,
                        // then lower the source node's out-count in leftEdges the same way.
                        if (groupLabel == null && processed.getBool(node) && !node.isSelfLoop()) {
                            groupsAtTarget.set(node, "" + e.index());
                            if (leftEdges.contains(node.source())) {
                                leftEdges.changePriority(node.source(), leftEdges.getPriority(node.source()) + 1);
                            }
                        }
                        edgeIter.next();
                        if (DEBUG) {
                            left = 1;
                            continue;
                        }
                        left = 0;
                    }
                    break;
                }
                // Callers that pass false, such as execute, stop here. With true, the loop below
                // copies each edge's label to its other end.
                if (!selectedOnly) {
                    return;
                }
                nodeIter = mesh.edges();
                break;
            }
            // copy each label to the other end of its edge
            while (nodeIter.valid()) {
                EdgeCursor node = nodeIter.current();
                mirror: {
                    // The source label wins when both ends are set; the target label is copied
                    // back only when the source end is empty.
                    if (groupsAtSource.get(node) != null) {
                        groupsAtTarget.set(node, groupsAtSource.get(node));
                        if (!DEBUG) {
                            break mirror;
                        }
                    }
                    if (groupsAtTarget.get(node) != null) {
                        groupsAtSource.set(node, groupsAtTarget.get(node));
                    }
                }
                nodeIter.next();
                if (DEBUG) {
                    break;
                }
            }
            return;
        }
    }

    /**
     * Looks up the source and target group mappings of the graph, creating them if needed.
     */
    private void initGroupMaps() {
        boolean DEBUG = FeatureFlags.debugFlag;
        // Fetches the graph of the current transaction; every later step in the run uses this
        // field.
        mesh = getTransaction();
        final DataSource existingSource = mesh.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY);
        sourceMap: {
            // A store under this key that is not a DataMap is not used. A new map is
            // registered under the same key instead.
            if (existingSource != null && existingSource instanceof DataMap) {
                groupsAtSource = (DataMap) existingSource;
                if (!DEBUG) {
                    break sourceMap;
                }
            }
            // A fresh map over a WeakHashMap, so its edge keys are held weakly. It is registered
            // under the same key so later runs find and reuse it.
            groupsAtSource = Factories.forMap(new WeakHashMap());
            mesh.addDataAccessor(LayoutKeys.SOURCE_GROUP_KEY, groupsAtSource);
        }
        final DataSource existingTarget = mesh.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY);
        // Same lookup-or-create rule for the target end.
        if (existingTarget != null && existingTarget instanceof DataMap) {
            groupsAtTarget = (DataMap) existingTarget;
            if (!DEBUG) {
                return;
            }
        }
        groupsAtTarget = Factories.forMap(new WeakHashMap());
        mesh.addDataAccessor(LayoutKeys.TARGET_GROUP_KEY, groupsAtTarget);
    }

    /**
     * Removes the source and target group mappings from the graph.
     */
    private void removeGroupMaps() {
        mesh = getTransaction();
        // Each key is checked first, so removal is only requested for an accessor that is
        // registered.
        if (mesh.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY) != null) {
            mesh.removeDataAccessor(LayoutKeys.SOURCE_GROUP_KEY);
        }
        if (mesh.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY) != null) {
            mesh.removeDataAccessor(LayoutKeys.TARGET_GROUP_KEY);
        }
        // The fields hold the maps that initGroupMaps stored in the same run. They are set to null
        // so no later step writes to a disposed map.
        if (groupsAtSource != null) {
            mesh.disposeMap(groupsAtSource);
            groupsAtSource = null;
        }
        if (groupsAtTarget != null) {
            mesh.disposeMap(groupsAtTarget);
            groupsAtTarget = null;
        }
    }

    /**
     * Assigns edge groups on the basis of the current drawing.
     *
     * @param mesh A mesh.
     * @param reps The edges to consider.
     */
    private void assignEdgeGroupsFromSketch(final LayoutGraph mesh, NodeCursor reps) {
        boolean DEBUG = FeatureFlags.debugFlag;
        // Maps each group key to the last edge seen with that key at the current node. It is
        // cleared for each node and each side, so grouping never crosses nodes or mixes source and
        // target ends.
        final Map<GroupKey, EdgeCursor> groupRepInfraGraphEdges =
            new HashMap<GroupKey, EdgeCursor>();
        final DataMap processed =
            Factories.forFlags(new boolean[mesh.edgeCount()]);
        // Only edges flagged here can receive labels; all other edges keep whatever labels they
        // already had.
        NodeCursor processNodes = reps;
        while (processNodes.valid()) {
            processed.setBool(processNodes.current(), true);
            processNodes.next();
            if (DEBUG) {
                break;
            }
        }
        EdgeCursor2 edges = mesh.nodes();
        handleEdges: while (true) {
            boolean hasNode = edges.valid();
            while (hasNode) {
                final EdgeList e = edges.node();
                groupRepInfraGraphEdges.clear();
                NodeCursor nodes = e.outEdges();
                boolean leftGroup = false;
                int side;
                while (true) {
                    if (nodes.valid()) {
                        EdgeCursor edge = nodes.current();
                        GroupKey groupKey = mesh.sourceGroupKey(edge);
                        leftGroup = processed.getBool(edge);
                        if (DEBUG) {
                            side = 1;
                            break;
                        }
                        // Edges outside reps and edges whose key equals GroupKey.NONE are skipped
                        // and keep their existing labels.
                        if (leftGroup && !groupKey.equals(GroupKey.NONE)) {
                            EdgeCursor previous = groupRepInfraGraphEdges.get(groupKey);
                            // A label is written only once a second edge with the same key
                            // appears. With out-edges a, b and c sharing key K, a gets nothing
                            // until b is seen; then a and b get a pair of the node and K, and when
                            // c is seen, b and c get the pair built at that step. An edge whose
                            // key is unique at this node stays unlabelled.
                            if (previous != null) {
                                final Object pair = PairFactory.create(e, groupKey);
                                groupsAtSource.set(previous, pair);
                                groupsAtSource.set(edge, pair);
                            }
                            groupRepInfraGraphEdges.put(groupKey, edge);
                        }
                        nodes.next();
                        if (!DEBUG) {
                            continue;
                        }
                    }
                    // Clears the key map before the in-edges, so target-side keys are matched only
                    // against other in-edges of the same node.
                    groupRepInfraGraphEdges.clear();
                    nodes = e.inEdges();
                    side = 0;
                    break;
                }
                while (true) {
                    if (side != 0) {
                        if (leftGroup) {
                            EdgeCursor edge = nodes.current();
                            GroupKey groupKey = mesh.targetGroupKey(edge);
                            hasNode = processed.getBool(edge);
                            if (DEBUG) {
                                break;
                            }
                            if (hasNode && !groupKey.equals(GroupKey.NONE)) {
                                EdgeCursor previous = groupRepInfraGraphEdges.get(groupKey);
                                if (previous != null) {
                                    final Object pair = PairFactory.create(e, groupKey);
                                    groupsAtTarget.set(previous, pair);
                                    groupsAtTarget.set(edge, pair);
                                }
                                groupRepInfraGraphEdges.put(groupKey, edge);
                            }
                            nodes.next();
                            if (!DEBUG) {
                                side = 0;
                                continue;
                            }
                        }
                        // Once the in-edges are done, moves to the next node; the method returns
                        // after the last node.
                        edges.next();
                        if (DEBUG) {
                            return;
                        }
                        continue handleEdges;
                    }
                    // leftGroup is reused here to mean that the in-edge cursor still has an edge
                    // to read.
                    leftGroup = nodes.valid();
                    side = 1;
                }
            }
            return;
        }
    }

    /**
     * Assigns edge groups. Here the assignment is done manually by the user.
     *
     * @param mesh                    A mesh.
     * @param reps                    The edges to consider.
     * @param groupsAtSource          The mapping from edges to their groups at the source side.
     * @param manualGroupLabelSource  The group label entered by the user that should be used for all
     *                                source sides of all edges.
     * @param groupsAtTarget          The mapping from edges to their groups at the target side.
     * @param manualGroupLabelTarget  The group label entered by the user that should be used for all
     *                                target sides of all edges.
     */
    private void assignGroupsManually(final LayoutGraph mesh, NodeCursor reps,
            final DataMap groupsAtSource, final Object manualGroupLabelSource,
            final DataMap groupsAtTarget, final Object manualGroupLabelTarget) {
        boolean DEBUG = FeatureFlags.debugFlag;
        // Every edge in reps gets both labels, overwriting earlier ones, and a null label clears
        // that end. In the selected-nodes scope the maps passed in are the filtering wrappers from
        // execute.
        NodeCursor nodes = reps;
        EdgeCursor e1;
        while (nodes.valid()) {
            e1 = nodes.current();
            groupsAtSource.set(e1, manualGroupLabelSource);
            groupsAtTarget.set(e1, manualGroupLabelTarget);
            nodes.next();
            if (DEBUG) {
                break;
            }
        }
    }
}
