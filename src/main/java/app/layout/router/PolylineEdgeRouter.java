/*
 * Bundles edges that share a source or target group id at a common node so they are routed along
 * shared segments. When group data exists, initLayout creates one EdgeBundle per node and group
 * id, reverses edges grouped only at their target and flags them in routeFlags, then swaps the
 * port, candidate and group data and the edge layout descriptors for wrapping providers that read
 * the saved originals through the static getters. assignEdgePaths seeds each bundle with segments
 * and an offset, prepareEdge picks the bundle of the edge being routed, and applyPath records that
 * edge's segments into it. routeNodes puts copied segments back as their originals and orders
 * paths that start alike, and reset undoes the reversals and restores the saved data.
 */
package app.layout.router;

import app.graph.DataMap;
import app.graph.DataSource;
import app.graph.EdgeBuffer;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.EdgeQueue;
import app.graph.LayoutGraph;
import app.graph.NodeCursor;
import app.layout.EdgeLayoutUtil;
import app.layout.LayoutKeys;
import app.util.Factories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Router stage that bundles edges sharing a source or target group id. It is only active
 * if {@link LayoutKeys#SOURCE_GROUP_KEY} or {@link LayoutKeys#TARGET_GROUP_KEY} data is
 * registered at the graph.
 */
class PolylineEdgeRouter extends AbstractRouterStage {
    //Maps copied segments to the segments they were copied from
    private final HashMap originalSegments = new HashMap();
    //Maps edge paths to the copied segments found in them
    private final HashMap segmentsByKey = new HashMap();
    //Marks the edges that were reversed because they are grouped at their target
    private DataMap routeFlags;
    //Bundle of the edge that is currently routed
    private EdgeBundle currentPath;
    //Bundle of the previously routed edge
    private EdgeBundle previousPath;
    //Whether source or target group data is present
    private boolean enabled;
    //Original source group data
    private DataSource savedSourceDescriptor,
            //Original target group data
            savedTargetDescriptor,
            //Original data for LayoutKeys.SOURCE_PORT_KEY
            savedEdgeLayoutC,
            //Original data for LayoutKeys.TARGET_PORT_KEY
            savedEdgeLayoutB,
            //Original data for LayoutKeys.SOURCE_CANDIDATES_KEY
            savedBendDescriptor,
            //Original data for LayoutKeys.TARGET_CANDIDATES_KEY
            savedRouteDescriptor,
            //Original edge layout descriptor data
            savedLayoutDescriptor;


    /**
     * Prepares the execution, by checking if the current graph contains group data.
     */
    @Override
    protected void initLayout(LayoutContext context) {
        super.initLayout(context);
        LayoutGraph graph = context.getGraph();
        // With neither kind of group data, enabled stays false and every override below returns
        // early, so the stage leaves the graph untouched.
        enabled = graph.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY) != null
                || graph.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY) != null;
        if (enabled) installDescriptors();
    }

    /**
     * Resets the state for this stage.
     */
    @Override
    protected void reset() {
        // Only an enabled run installed providers and reversed edges, so only then is there
        // anything to restore; restoreDescriptors still needs routeFlags, which it clears itself.
        if (enabled) {
            restoreDescriptors();
            clearCaches();
            previousPath = null;
            currentPath = null;
        }
        // The stage's own state is cleared before the base reset runs.
        super.reset();
    }

    /**
     * Groups the edges into bundles, reverses the edges that are grouped at their target
     * and replaces the port and group data of the graph by wrapping providers. The edge
     * layout descriptors of bundled edges are wrapped as well.
     */
    private void installDescriptors() {
        final LayoutGraph graph = getLayoutContext().getGraph();
        final DataSource sourceDescriptor =
                graph.getDataAccessor(LayoutKeys.SOURCE_GROUP_KEY);
        final DataSource targetDescriptor =
                graph.getDataAccessor(LayoutKeys.TARGET_GROUP_KEY);

        // Holds, for each grouped edge, the one EdgeBundle it shares with the other edges of its
        // group; ungrouped edges have no entry, which later code reads as "not bundled".
        final DataMap bundleAccessor = Factories.forMap();
        //maps each bundle to itself so that equal bundles are merged
        final HashMap mapBundle = new HashMap();
        graph.addDataAccessor(RouterKeys.BUNDLE_KEY, bundleAccessor);
        // Collects only the edges bundled at their target; they are reversed after grouping is
        // complete rather than inside the loop.
        EdgeBuffer edgeBuffer = new EdgeBuffer();
        //group the edges by their source or target group id
        for (NodeCursor nc = graph.edges(); nc.valid(); nc.next()) {
            Object key = null;
            final EdgeCursor edge = nc.current();

            // Source grouping takes priority: an edge whose source group id is shared by another
            // outgoing edge of the same source is bundled there and never tried for target
            // grouping. Example: edges a->x and a->y both with source id g form the bundle (a, g,
            // false).
            if (sourceDescriptor != null) {
                if (sourceDescriptor.get(edge) != null) {
                    key = sourceDescriptor.get(edge);
                    // A group id that no other edge at that node carries yields no bundle, so key
                    // falls back to null and target grouping is tried instead.
                    if (!isEdgeAtTarget(edge, key, sourceDescriptor, true))
                        key = null;
                    else
                        key = new EdgeBundle(edge.source(), key, false);
                }
            }

            if (key == null) {
                if (targetDescriptor != null) {
                    if (targetDescriptor.get(edge) != null) {
                        key = targetDescriptor.get(edge);
                        // Same test on the incoming edges of the target; a matching edge is
                        // bundled at its target with the flag set to true.
                        if (!isEdgeAtTarget(edge, key, targetDescriptor, false))
                            key = null;
                        else
                            key = new EdgeBundle(edge.target(), key, true);
                        // Only target-bundled edges are buffered, since only they are reversed
                        // below.
                        if (key != null) {
                            edgeBuffer.add(edge);
                        }
                    }
                }

            }

            EdgeBundle currentGroup;
            // mapBundle maps each bundle to itself so the first instance made for a group becomes
            // the shared one and later equal instances are dropped; because HashMap uses equals
            // and hashCode, two bundles for the same node and id merge only if EdgeBundle treats
            // them as equal.
            if (key != null) {
                if (mapBundle.containsKey(key))
                    currentGroup = (EdgeBundle) mapBundle.get(key);
                else {
                    currentGroup = (EdgeBundle) key;
                    mapBundle.put(key, key);
                }
                EdgeBundle.getEdges(currentGroup).add(edge);
                bundleAccessor.set(edge, currentGroup);
            }
        }

        //reverse the edges that are grouped at their target and mark them
        routeFlags = Factories.forMap();
        // Reversing the edge and its layout together keeps bends and ports consistent with the new
        // direction; the flag set here is what restoreDescriptors and BundledEdgeDescriptor use to
        // tell the edge was turned around.
        for (NodeCursor nc = edgeBuffer.cursor(); nc.valid(); nc.next()) {
            final EdgeCursor edge = nc.current();
            graph.reverseEdge(edge);
            EdgeLayoutUtil.reverse(graph.getLayout(edge));
            routeFlags.setBool(edge, true);
        }

        //save old descriptors
        savedEdgeLayoutC = graph.getDataAccessor(LayoutKeys.SOURCE_PORT_KEY);
        // The original port and candidate data is kept before it is replaced below, so
        // restoreDescriptors can put it back and the providers can delegate to it.
        savedEdgeLayoutB = graph.getDataAccessor(LayoutKeys.TARGET_PORT_KEY);
        savedBendDescriptor = graph.getDataAccessor(LayoutKeys.SOURCE_CANDIDATES_KEY);
        savedRouteDescriptor = graph.getDataAccessor(LayoutKeys.TARGET_CANDIDATES_KEY);

        // The group data read at the start is saved as well; a null value here makes
        // restoreDescriptors remove the key instead of restoring it.
        savedSourceDescriptor = sourceDescriptor;
        savedTargetDescriptor = targetDescriptor;
        //install the wrapping providers
        graph.addDataAccessor(LayoutKeys.SOURCE_PORT_KEY, new SourcePortProvider(this));
        // Each provider receives this router and reaches the saved originals and routeFlags
        // through the static getters at the end of the class, so the saves above must happen
        // before these replacements.
        graph.addDataAccessor(LayoutKeys.TARGET_PORT_KEY, new TargetPortProvider(this));
        graph.addDataAccessor(LayoutKeys.SOURCE_CANDIDATES_KEY, new SourceCandidatesProvider(this));
        graph.addDataAccessor(LayoutKeys.TARGET_CANDIDATES_KEY, new TargetCandidatesProvider(this));
        graph.addDataAccessor(LayoutKeys.SOURCE_GROUP_KEY, new SourceGroupProvider(this));
        graph.addDataAccessor(LayoutKeys.TARGET_GROUP_KEY, new TargetGroupProvider(this));

        // Per-edge descriptor map that replaces the configuration's descriptors for this run:
        // bundled edges get a wrapping descriptor that also knows whether the edge was reversed,
        // all other edges keep their original.
        final DataMap layoutDescriptor = Factories.forMap();
        for (NodeCursor nc = graph.edges(); nc.valid(); nc.next()) {
            EdgeCursor edge = nc.current();
            //get the original descriptor
            EdgeLayoutDescriptor original = getLayoutContext().getConfiguration().getDescriptor(edge);
            // A non-null bundle entry means the edge belongs to some bundle.
            if (bundleAccessor.get(edge) != null) {
                //bundled edges get a wrapping descriptor
                layoutDescriptor.set(edge,
                        new BundledEdgeDescriptor(
                                this,
                                original,
                                edge,
                                (routeFlags.getBool(edge))));
            } else {
                layoutDescriptor.set(edge, original);
            }
        }
        // restoreDescriptors uses the same literal key to restore or remove this data, so both
        // strings must stay identical.
        final Object LAYOUT_DESCRIPTOR_DPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
        savedLayoutDescriptor = graph.getDataAccessor(LAYOUT_DESCRIPTOR_DPKEY);
        graph.addDataAccessor(LAYOUT_DESCRIPTOR_DPKEY, layoutDescriptor);
    }

    /**
     * Returns whether another edge at the same source node (or target node) has the same group id.
     *
     * @param edge       The edge that is being checked
     * @param target     The group id of the edge
     * @param descriptor The group data
     * @param src        Whether the outgoing edges of the source are checked instead of the incoming edges of the target
     * @return true if another edge has the same group id, false otherwise
     */
    private static boolean isEdgeAtTarget(EdgeCursor edge, Object target, DataSource descriptor, boolean src) {
        // src selects the outgoing edges of the source, otherwise the incoming edges of the
        // target; the edge itself is skipped so it never matches its own id.
        for (NodeCursor nc = src ? edge.source().outEdges() : edge.target().inEdges(); nc.valid(); nc.next()) {
            final EdgeCursor current = nc.current();
            if (current != edge) {
                // Group ids are compared with equals, so equal ids made separately match.
                if (target.equals(descriptor.get(current)))
                    return true;
            }
        }
        // Also reached when the node has no other edge in that direction, so a lone grouped edge
        // is not bundled.
        return false;
    }

    /**
     * Restores the original data of the graph and reverses the reversed edges back.
     */
    private void restoreDescriptors() {
        final LayoutGraph graph = getLayoutContext().getGraph();
        // Every key follows the same rule: the saved accessor is put back and its field cleared,
        // or, if there was none before installation, the key is removed so no wrapper stays
        // registered.
        if (savedEdgeLayoutC != null) {
            graph.addDataAccessor(LayoutKeys.SOURCE_PORT_KEY, savedEdgeLayoutC);
            savedEdgeLayoutC = null;
        } else
            graph.removeDataAccessor(LayoutKeys.SOURCE_PORT_KEY);

        if (savedEdgeLayoutB != null) {
            graph.addDataAccessor(LayoutKeys.TARGET_PORT_KEY, savedEdgeLayoutB);
            savedEdgeLayoutB = null;
        } else
            graph.removeDataAccessor(LayoutKeys.TARGET_PORT_KEY);
        if (savedBendDescriptor != null) {
            graph.addDataAccessor(LayoutKeys.SOURCE_CANDIDATES_KEY, savedBendDescriptor);
            savedBendDescriptor = null;
        } else
            graph.removeDataAccessor(LayoutKeys.SOURCE_CANDIDATES_KEY);
        if (savedRouteDescriptor != null) {
            graph.addDataAccessor(LayoutKeys.TARGET_CANDIDATES_KEY, savedRouteDescriptor);
            savedRouteDescriptor = null;
        } else
            graph.removeDataAccessor(LayoutKeys.TARGET_CANDIDATES_KEY);
        if (savedSourceDescriptor != null) {
            graph.addDataAccessor(LayoutKeys.SOURCE_GROUP_KEY, savedSourceDescriptor);
            savedSourceDescriptor = null;
        } else {
            graph.removeDataAccessor(LayoutKeys.SOURCE_GROUP_KEY);
        }
        if (savedTargetDescriptor != null) {
            graph.addDataAccessor(LayoutKeys.TARGET_GROUP_KEY, savedTargetDescriptor);
            savedTargetDescriptor = null;
        } else {
            graph.removeDataAccessor(LayoutKeys.TARGET_GROUP_KEY);
        }

        // Same literal key as in installDescriptors.
        final Object LAYOUT_DESCRIPTOR_DPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
        if (savedLayoutDescriptor != null) {
            graph.addDataAccessor(LAYOUT_DESCRIPTOR_DPKEY, savedLayoutDescriptor);
            savedLayoutDescriptor = null;
        } else {
            graph.removeDataAccessor(LAYOUT_DESCRIPTOR_DPKEY);
        }
        // routeFlags must still be set here and is nulled only after this loop; reversing a
        // flagged edge and its layout a second time returns both to their original direction.
        for (NodeCursor nc = graph.edges(); nc.valid(); nc.next()) {
            final EdgeCursor edge = nc.current();
            //reverse the edges that were reversed in installDescriptors back
            if (routeFlags.getBool(edge)) {
                graph.reverseEdge(edge);
                EdgeLayoutUtil.reverse(graph.getLayout(edge));
            }
        }

        // The bundle data is removed last; after this no bundle can be found for any edge.
        graph.removeDataAccessor(RouterKeys.BUNDLE_KEY);
        routeFlags = null;
    }

    @Override
    protected void assignEdgePaths(RouteContext context) {
        // The base stage assigns the paths first; bundling only adds to its result.
        super.assignEdgePaths(context);

        if (!enabled) return;

        final LayoutContext ctx = getLayoutContext();
        final LayoutGraph graph = ctx.getGraph();

        //Collect the bundles of the edges in the context. The set is for quick look-up while the list keeps the order.
        final DataSource bundles = graph.getDataAccessor(RouterKeys.BUNDLE_KEY);
        // Without bundle data no edge can be bundled, so there is nothing to seed.
        if (bundles == null) return;

        // The set rejects bundles already seen while the list keeps first-seen order. Example:
        // edges e1 and e2 in bundle B and e3 in bundle C give the list [B, C].
        final HashSet groupsChecked = new HashSet();
        final List groupedEdges = new ArrayList(2);
        for (NodeCursor nc = context.edges(); nc.valid(); nc.next()) {
            EdgeBundle path = (EdgeBundle) bundles.get(nc.current());
            if (path != null && groupsChecked.add(path)) {//if the set changed, then the path was not in it
                groupedEdges.add(path);
            }
        }
        // Fallback used for edges that have no descriptor of their own.
        EdgeLayoutDescriptor oldDescriptor =
                getLayoutContext().getConfiguration().getDefaultDescriptor();
        for (Iterator it = groupedEdges.iterator(); it.hasNext(); ) {
            // The done flag is stored on the bundle, so a bundle is seeded only once even when it
            // appears in later calls.
            final EdgeBundle bundle = (EdgeBundle) it.next();
            //skip bundles that were already handled
            if (EdgeBundle.isDone(bundle))
                continue;
            //get the right descriptor
            double maxOffset = 0;
            // The bundle offset is the largest offset at the shared node over all its edges; for
            // reversed edges the shared node was the original target, so the target offset is
            // read. Example: offsets 5 and 8 give a bundle offset of 8.
            for (int i = 0; i < EdgeBundle.getEdges(bundle).size(); i++) {
                final EdgeCursor edge = (EdgeCursor) EdgeBundle.getEdges(bundle).get(i);

                final boolean reversed = routeFlags.getBool(edge);

                EdgeLayoutDescriptor per;
                if (savedLayoutDescriptor != null) {
                    //get the descriptor on a per edge level of detail
                    per = (EdgeLayoutDescriptor) savedLayoutDescriptor.get(edge);
                    if (per == null)
                        per = oldDescriptor;
                } else
                    per = oldDescriptor;
                //Calculate the maximum offset
                maxOffset = Math.max(maxOffset,
                        reversed ? per.getTargetOffset() : per.getSourceOffset());
            }
            // Stored on the bundle so later steps can read one common offset for the whole bundle.
            EdgeBundle.setOffset(bundle, maxOffset);
            //add the segments whose data doesn't refer to the target of the edge
            for (int i = 0; i < EdgeBundle.getEdges(bundle).size(); i++) {
                // Seeds the bundle with the segments already known for each edge whose end is not
                // near.
                final EdgeCursor edge = (EdgeCursor) EdgeBundle.getEdges(bundle).get(i);

                // Edges whose end is near contribute no segments.
                if (!ctx.getConfiguration().isEndNear(edge, graph)) {
                    // Edges without layout info, or whose info has no ports, are skipped.
                    final NodeLayoutInfo nli = context.getLayoutInfos().get(edge);
                    if (nli != null) {
                        if (nli.ports != null) {
                            final ArrayList segments = nli.ports.getSegments();
                            for (int j = 0; j < segments.size(); j++) {
                                final RoutedEdge segment
                                        = (RoutedEdge) segments.get(j);
                                // Segments whose data lists the edge's target in its fixed or
                                // preferred list are left out, so the bundle shares only segments
                                // away from the target.
                                if (isInList(segment.getData(), edge.target()))
                                    continue;

                                bundle.addSegment(segment);
                            }
                        }
                    }
                }
            }

            // Marked even when no segment was added, so empty bundles are not checked again.
            EdgeBundle.setDone(bundle, true);
        }
    }

    @Override
    protected void prepareEdge(RouteContext context) {
        super.prepareEdge(context);
        if (!enabled) return;
        // Null for edges outside any bundle; applyPath, addPathSegments and segmentCost all read
        // this field.
        currentPath = (EdgeBundle) getLayoutContext().getGraph().getDataAccessor(RouterKeys.BUNDLE_KEY).
                get(context.getEdge());
        // The segment caches only survive between consecutive edges of the same bundle. Example:
        // routing e1 and e2 of bundle B and then e3 of bundle C keeps the caches for e2 and clears
        // them at e3; an unbundled edge always clears them.
        if (currentPath == null || previousPath == null || !previousPath.equals(currentPath))
            clearCaches();

        // Remembered so the next call can tell whether the bundle changed.
        previousPath = currentPath;
    }

    /**
     * Clears the segment caches. Called when the bundle of the routed edge changes.
     */
    private void clearCaches() {
        // Both maps are cleared together because segmentsByKey lists copies whose originals are
        // looked up in originalSegments.
        originalSegments.clear();
        segmentsByKey.clear();
    }


    @Override
    protected void applyPath(RouteContext context) {
        if (!enabled) return;

        // Only bundled edges record their segments into a bundle.
        if (currentPath != null)
            buildPath(context);
    }

    @Override
    protected void routeNodes(RouteContext context) {
        if (!enabled) return;
        // Order matters: adjustPorts puts the originals back into the paths, propagateBends gives
        // those originals the constraints of their copies, and only then does assignPorts compare
        // first segments and their constraints.
        final List paths = collectPaths(context);
        adjustPorts(paths);
        propagateBends(paths);
        assignPorts(context, paths);
    }

    /**
     * Collects the distinct bundles of the edges in the given context.
     *
     * @param context The context of the current routing
     * @return A {@link List} containing the {@link EdgeBundle}s of the edges
     */
    private List collectPaths(RouteContext context) {
        // Same deduplication as in assignEdgePaths: each bundle appears once, in the order its
        // first edge is met.
        final HashSet groupsChecked = new HashSet();
        final List groupedEdges = new ArrayList(2);
        final DataSource bundles = getLayoutContext().getGraph().getDataAccessor(RouterKeys.BUNDLE_KEY);
        for (NodeCursor nc = context.edges(); nc.valid(); nc.next()) {
            final EdgeCursor edge = nc.current();
            // Edges without bundle data, or outside any bundle, are skipped.
            if (bundles != null && bundles.get(edge) != null &&
                    groupsChecked.add(bundles.get(edge))) {
                //if the set changed, then the path was not in it
                groupedEdges.add(bundles.get(edge));
            }
        }
        return groupedEdges;
    }

    /**
     * Puts the original segments back into the edge paths of the bundled edges in place of their copies.
     *
     * @param paths The {@link List} of {@link EdgeBundle} to be adjusted
     */
    private void adjustPorts(List paths) {
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            final EdgeBundle currentGroup = (EdgeBundle) it.next();
            // The edge count is read once per bundle.
            for (int i = 0, maxI = EdgeBundle.getEdges(currentGroup).size(); i < maxI; i++) {
                final EdgeCursor edge = (EdgeCursor) EdgeBundle.getEdges(currentGroup).get(i);
                final EdgePath edgePath =
                        getRouteContext().getPaths().get(edge);
                // Only paths for which collectSegments recorded copies need changes.
                if (edgePath != null && segmentsByKey.containsKey(edgePath)) {
                    for (Iterator itE = ((List) segmentsByKey.get(edgePath)).iterator(); itE.hasNext(); ) {
                        final RoutedEdge segment =
                                (RoutedEdge) itE.next();
                        final RoutedEdge originalInfo
                                = (RoutedEdge) originalSegments.get(segment);
                        // The copy's position in the path, where its original is put back.
                        final int index = edgePath.indexOf(segment);
                        //put the original segment back in place of its copy
                        edgePath.set(index, originalInfo);
                        // The following segment's back link is updated so the chain leads to the
                        // original; the last segment has no successor to update.
                        if (edgePath.size() > index + 1)
                            edgePath.get(index + 1).setPrevious(originalInfo);
                    }
                }
            }
        }

    }

    /**
     * Copies the constraints of the copied segments of each bundle to their original segments.
     *
     * @param paths The {@link List} of bundles that need to be updated
     */
    private void propagateBends(List paths) {
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            final EdgeBundle currentGroup = (EdgeBundle) it.next();
            for (Iterator it2 = EdgeBundle.getSegments(currentGroup).iterator();
                 it2.hasNext(); ) {
                final RoutedEdge segment =
                        (RoutedEdge) it2.next();
                // Only copies have an entry; segments that joined the bundle unchanged already
                // carry their own constraint.
                if (originalSegments.containsKey(segment))
                    ((RoutedEdge) originalSegments.get(segment)).setConstraint(segment.getConstraint());
            }
        }
    }

    /**
     * Orders the edge paths of each bundle whose first segments match.
     *
     * @param context The {@link RouteContext} of the current run
     * @param paths   The list of bundles
     */
    private void assignPorts(RouteContext context, List paths) {

        // Topology info passed to every ordering task.
        final TopologyInfo top_status
                = getLayoutContext().getConfiguration().getTopologyInfo();
        for (Iterator it = paths.iterator(); it.hasNext(); ) {
            final EdgeBundle currentGroup = (EdgeBundle) it.next();
            //collect the edge paths of the bundle
            List segments = new ArrayList(
                    EdgeBundle.getEdges(currentGroup).size());
            for (int i = 0; i < EdgeBundle.getEdges(currentGroup).size(); i++) {
                final EdgeCursor edge = (EdgeCursor) EdgeBundle.getEdges(currentGroup).get(i);
                // Falls back to the path kept in the layout infos when the route context has none;
                // edges with neither are not ordered.
                final EdgePath edgePath = context.getPaths().get(edge);
                EdgePath originalWrappedInfo;
                if (edgePath != null)
                    originalWrappedInfo = edgePath;
                else
                    originalWrappedInfo = context.getLayoutInfos().getPath(edge);
                if (originalWrappedInfo != null)
                    segments.add(originalWrappedInfo);
            }
            // Each round takes the first remaining path as the reference, gathers every path whose
            // first segment matches it, orders that group and removes it. Example: if P1 and P2
            // start alike and P3 does not, round one orders P1 and P2 and round two handles P3
            // alone.
            while (!segments.isEmpty()) {

                //split off the paths whose first segment matches the first one
                RoutedEdge first = null;
                final List validSegments = new ArrayList(segments.size());
                final List validSegmentsInfo = new ArrayList(segments.size());
                // A path matches if its first segment is equal to the reference, or has equal data
                // and the same edge type and, when that type is not null, a matching constraint.
                for (int j = 0; j < segments.size(); j++) {
                    final EdgePath currentPath = (EdgePath) segments.get(j);
                    final RoutedEdge segment = currentPath.get(0);
                    // The reference path always joins its own group, so each round removes at
                    // least one path and the loop ends.
                    if (first == null) {
                        first = segment;
                        validSegmentsInfo.add(currentPath);
                        validSegments.add(context.getLayoutInfos().get(
                                currentPath));
                    } else if (first.equals(segment) ||
                            ((first.getData().equals(segment.getData()) &&
                                    first.getEdgeType() == segment.getEdgeType()) &&
                                    (first.getEdgeType() == null || first.getConstraint().matches(
                                            segment.getConstraint())))) {
                        validSegments.add(context.getLayoutInfos().get(
                                currentPath));
                        validSegmentsInfo.add(currentPath);
                    }
                }

                //order the matching paths
                if (validSegments.size() > 1) {
                    // Work queue of ordering tasks: each task is split and the resulting subtasks
                    // are appended until none remain, starting from index 0 of the group.
                    final EdgeQueue pq = new EdgeQueue();
                    int index = 0;

                    pq.add(new OrderingTask(validSegments, index, top_status));
                    while (!pq.isEmpty()) {
                        final OrderingTask current = (OrderingTask) pq.remove(0);
                        final EdgeQueue paQ = current.split();

                        if (paQ.size() > 0)
                            pq.append(paQ);
                    }
                }
                // Clearing when every remaining path matched avoids the removeAll scan.
                int remaining = segments.size();
                //remove the paths that were already processed
                if (remaining == validSegmentsInfo.size())
                    segments.clear();
                else
                    segments.removeAll(validSegmentsInfo);

            }
        }


    }

    /**
     * Returns the bundle cost of the routing settings for segments that don't belong to the
     * current bundle, if the bundle has segments.
     *
     * @param segment The {@link RoutedEdge} to be checked
     * @return The additional cost associated to the provided {@link RoutedEdge}
     */
    protected double segmentCost(RoutedEdge segment) {
        // Segments outside the bundle cost the configured bundle cost, pulling the route onto
        // shared segments. Example: with a bundle cost of 3, a non-bundle segment adds 3 and a
        // bundle segment adds 0.
        if (currentPath != null && !EdgeBundle.getSegments(currentPath).isEmpty()) {
            if (!EdgeBundle.getSegmentSet(currentPath).contains(segment))
                return getRouteContext().getSettings().getCosts().getBundlePenalty();

        }
        // Also the result when no bundle is active or the bundle has no segments yet, so routing
        // is then unaffected.
        return 0;
    }

    @Override
    protected void addPathSegments(List segments) {
        if (!enabled) return;
        if (currentPath == null)
            return;
        // The bundle's segments are offered as extra candidates; each is unmarked first so a mark
        // left from an earlier route does not carry over.
        for (Iterator pt = EdgeBundle.getSegments(currentPath).iterator(); pt.hasNext(); ) {
            final RoutedEdge routedEdge = (RoutedEdge) pt.next();
            routedEdge.setMarked(false);
            segments.add(routedEdge);

        }
    }

    /**
     * Adds the segments of the current edge path to {@link #currentPath}. A segment whose constraint
     * differs from the one of its location is replaced by a copy with that constraint.
     *
     * @param context The {@link RouteContext} that provides the current edge path
     */
    private void buildPath(RouteContext context) {

        EdgePath path =
                context.getPaths().get(context.getEdge());
        // Nothing to record if the current edge has no path.
        if (path == null) return;
        final List segments = new ArrayList(path.size());

        // Maps each collected original to the segment actually found in the path, which may be a
        // copy.
        final HashMap originalInfo = new HashMap();
        collectSegments(context, segments, originalInfo);
        for (int i = 0; i < segments.size(); i++) {
            final RoutedEdge oInfo = (RoutedEdge) segments.get(i);
            final RoutedEdge nSegment = (RoutedEdge) originalInfo.get(
                    oInfo);
            // The location the path expects for this segment.
            final PortLocation dv = findDescriptor(path, nSegment);
            final PortConstraint segDesc = dv.getConstraint();
            // If the segment already has its location's constraint it joins the bundle unchanged;
            // otherwise a copy of the original gets that constraint and replaces the path segment
            // in the bundle, and originalSegments maps the copy back for adjustPorts and
            // propagateBends.
            if (segDesc.matches(nSegment.getConstraint())) {
                //the constraint already matches, keep the segment
                currentPath.addSegment(nSegment);
            } else {
                //copy the segment and give it the constraint of its location
                final RoutedEdge newSeg = new RoutedEdge(
                        oInfo);
                newSeg.setConstraint(segDesc);
                originalSegments.put(newSeg, oInfo);
                currentPath.removeSegment(nSegment);
                currentPath.addSegment(newSeg);
            }

        }

    }

    /**
     * Finds the location of the segment in the layout info of the edge path. If there is none,
     * the location of a copy of the segment is used.
     *
     * @param path    The {@link EdgePath} of the segment
     * @param segment The segment whose location is needed
     * @return The corresponding {@link PortLocation}, or null if none is found
     */
    private PortLocation findDescriptor(EdgePath path, RoutedEdge segment) {
        final NodeLayoutInfo nli =
                getRouteContext().getLayoutInfos().get(path);
        // The segment's own location is tried first.
        final PortLocation dv = nli.getLocation(segment);
        if (dv != null) return dv;
        else {
            //use the location of a copy of the segment
            final List segments =
                    (List) segmentsByKey.get(path);
            // Otherwise the copies recorded for this path are scanned and the location of the copy
            // whose original is this segment is used.
            for (Iterator it = segments.iterator(); it.hasNext(); ) {
                final RoutedEdge currentSegment =
                        (RoutedEdge) it.next();
                final RoutedEdge orgSeg = (RoutedEdge) originalSegments.get(currentSegment);

                while (orgSeg.equals(segment))
                    return nli.getLocation(currentSegment);
            }


        }
        // Reached when neither the segment nor any of its copies has a location.
        return null;
    }

    /**
     * Collects the segments of the current edge path, resetting their cost. Segments whose data
     * belongs to the source or target of the context are skipped. Copied segments are replaced by
     * their originals in {@code segments} and remembered in {@link #segmentsByKey}.
     *
     * @param context      The {@link RouteContext} of the current edge
     * @param segments     The list that receives the (original) segments
     * @param originalInfo The map from each collected segment to the segment found in the path
     */
    private

    void collectSegments(RouteContext context, List segments, HashMap originalInfo) {
        final EdgePath path =
                context.getPaths().get(context.getEdge());
        if (path == null)
            return;

        int i = 0;
        for (int paS = path.size(); i < paS; i++) {
            final RoutedEdge currentSegment = path.get(i);
            // Every segment's cost is reset, including the ones skipped below.
            currentSegment.setCost(0);
            final EdgeDataHolder source = currentSegment.getData();
            // Segments at the source or target of the current edge are left out of the bundle.
            if (context.isSource(source) || context.isTarget(source))
                continue;

            RoutedEdge newSegPath;
            // A copy is replaced by its original so the bundle always refers to originals.
            if (originalSegments.containsKey(currentSegment))
                newSegPath = (RoutedEdge) originalSegments.get(
                        currentSegment);
            else
                newSegPath = currentSegment;

            // A copy is listed under its path so adjustPorts and findDescriptor can find it later.
            if (currentSegment != newSegPath) {
                //remember the copy for this path
                List newKeyEntry =
                        (List) segmentsByKey.get(path);
                if (newKeyEntry == null) {
                    newKeyEntry = new ArrayList(3);
                    segmentsByKey.put(path, newKeyEntry);
                }
                newKeyEntry.add(currentSegment);
            }
            // Lets buildPath get from each original back to the segment actually in the path.
            originalInfo.put(newSegPath, currentSegment);

            segments.add(newSegPath);
        }

    }

    /**
     * Checks whether the fixed or the preferred list of the given data contains the given element.
     *
     * @param source   The data to be checked.
     * @param edgeList The element to look for.
     * @return true if one of the lists contains the element, false otherwise.
     */
    private boolean isInList(EdgeDataHolder source, EdgeList edgeList) {

        // The fixed list is checked first, then the preferred list; a missing list counts as not
        // containing the element.
        List descriptor = getFixedList(
                source);
        if (descriptor != null && descriptor.contains(edgeList))
            return true;
        descriptor = getPreferredList(source);
        return descriptor != null && descriptor.contains(edgeList);
    }

    private

    List getPreferredList(EdgeDataHolder source) {

        return (List) source.get(BindingKeys.PREFERRED_KEY);
    }


    private

    List getFixedList(EdgeDataHolder source) {
        return (List) source.get(BindingKeys.FIXED_KEY);
    }

    /**
     * Static accessors let the wrapping providers and descriptors read this router's state; all of
     * it is null again after restoreDescriptors.
     */
    static DataMap getRouteFlags(PolylineEdgeRouter router) {
        return router.routeFlags;
    }

    /**
     * savedEdgeLayoutB holds the original TARGET_PORT_KEY data and savedEdgeLayoutC the
     * SOURCE_PORT_KEY data.
     */
    static DataSource getSavedEdgeLayoutB(PolylineEdgeRouter router) {
        return router.savedEdgeLayoutB;
    }

    static DataSource getSavedEdgeLayoutC(PolylineEdgeRouter router) {
        return router.savedEdgeLayoutC;
    }

    /**
     * savedRouteDescriptor holds the original TARGET_CANDIDATES_KEY data and savedBendDescriptor
     * the SOURCE_CANDIDATES_KEY data.
     */
    static DataSource getSavedRouteDescriptor(PolylineEdgeRouter router) {
        return router.savedRouteDescriptor;
    }

    static DataSource getSavedBendDescriptor(PolylineEdgeRouter router) {
        return router.savedBendDescriptor;
    }

    static DataSource getSavedTargetDescriptor(PolylineEdgeRouter router) {
        return router.savedTargetDescriptor;
    }

    static DataSource getSavedSourceDescriptor(PolylineEdgeRouter router) {
        return router.savedSourceDescriptor;
    }
}
