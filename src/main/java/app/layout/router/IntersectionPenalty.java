/*
 * Adds a cost to route segments that run across the source region of an edge whose source and
 * target regions overlap. prepareEdge decides per edge whether the stage is active, builds the
 * region's horizontal and vertical intervals both raw and enlarged by spacing and the target
 * node's margins, fixes the penalty and registers as a path listener, which is removed again once
 * the path is added or applied. applyPenalty marks segments during passes 1 and 2, and penaltyFor
 * charges only segments whose chain is still unmarked.
 */
package app.layout.router;

import app.geom.Bounds;
import app.graph.EdgeList;
import app.layout.EdgeType;
import app.layout.NodeMargins;

import java.util.List;

/**
 * Router stage that penalizes segments intersecting the source and target
 * while the source and target regions overlap.
 */
class IntersectionPenalty extends AbstractRouterStage implements PathListener {
    /** Determines if this component is applicable in the current context. */
    private boolean active;

    /** Horizontal extent of the source region of the current edge */
    private Interval horizontalRange;

    /** Vertical extent of the source region of the current edge */
    private Interval verticalRange;

    /** Horizontal extent enlarged by the spacing and the node margins */
    private Interval horizontalBox;

    /** Vertical extent enlarged by the spacing and the node margins */
    private Interval verticalBox;

    /** Penalty set for intersecting the source/target */
    private double penaltyCost;

    /** Epsilon value for coordinate comparisons. */
    private final static double EPSILON = 0.000001d;

    private double spacing;

    @Override
    protected void initLayout(LayoutContext context) {
        super.initLayout(context);
        // Spacing is read once per layout and reused for every edge.
        spacing = getLayoutContext().getConfiguration().getSpacing();
    }

    @Override
    protected void reset() {
        super.reset();
        horizontalRange = null;
        verticalRange = null;
        horizontalBox = null;
        verticalBox = null;
    }

    protected void prepareEdge(RouteContext context) {
        // Recomputed for every edge, so an earlier edge's intervals are only used while active is
        // true.
        active = sourceAndTargetOverlap();

        if (active) {
            Bounds sourceRegion = context.getSourceRegion().getBounds();

            // Margins come from the current edge's target, although the intervals are built from
            // the source region.
            NodeMargins insets = NodeMargins.of(getLayoutContext().getGraph(),
                    context.getEdge().target());

            horizontalRange =
                new Interval(
                    sourceRegion.getX(),
                    sourceRegion.getX() + sourceRegion.getWidth());
            verticalRange =
                new Interval(
                    sourceRegion.getY(),
                    sourceRegion.getY() + sourceRegion.getHeight());
            // Example: region x = 10, width 20, spacing 5, left margin 2 and right margin 3 give
            // horizontalRange [10, 30] and horizontalBox [3, 38].
            horizontalBox =
                new Interval(
                    sourceRegion.getX() - spacing - insets.left,
                    sourceRegion.getX() + sourceRegion.getWidth() + spacing + insets.right);
            verticalBox =
                new Interval(
                    sourceRegion.getY() - spacing - insets.top,
                    sourceRegion.getY() + sourceRegion.getHeight() + spacing + insets.bottom);

            // The penalty is the smaller of one crossing and two bends. Example: crossing cost 10
            // and bend cost 3 give 6.
            penaltyCost =
                    Math.min(
                        context.getSettings().getCosts().getCrossingPenalty(),
                        2*context.getSettings().getCosts().getBendPenalty());
        }
        // Registered for every edge, active or not.
        context.getPaths().addListener(this);
    }

    protected void onPathAdded(RouteContext context) {
        super.onPathAdded(context);
        getRouteContext().getPaths().removeListener(this);
    }

    protected void applyPath(RouteContext context) {
        super.applyPath(context);
        getRouteContext().getPaths().removeListener(this);
    }

    protected double penaltyFor(RoutedEdge segment) {
        if (active) {
            RoutedEdge prevSegment = segment.getPrevious();
            // Once a preceding segment is marked the rest of the chain is exempt.
            if (prevSegment == null || !prevSegment.isMarked()) {
                EdgeDataHolder data = segment.getData();
                // Penalized only if the segment's data lists the target and the segment lies
                // toward the region and overlaps its enlarged box.
                if (hasTargetNode(data)
                    && isInSourceRange(segment)
                    && isInTargetRange(segment)) {
                    passMsg("HEUR Punish intersecting source and target", penaltyCost, true);
                    return penaltyCost;
                }
            }
        }
        return 0.d;
    }

    private boolean isInSourceRange(RoutedEdge segment) {
        EdgeType type = segment.getEdgeType();
        // Horizontal types are tested against the x interval, others against the y interval.
        Interval range = type.isHorizontal() ? horizontalRange : verticalRange;
        // West and north segments must be at or before the interval's max, all others at or after
        // its min. Example: range [10, 30] takes a WEST segment at 25 but not an EAST segment at
        // 5.
        if (type == EdgeType.WEST || type == EdgeType.NORTH)
            return segment.getConstraint().getPosition() <= range.getMax();
        else
            return segment.getConstraint().getPosition() >= range.getMin();
    }

    private boolean isInTargetRange(RoutedEdge segment) {
        // The segment's extent is tested against the enlarged box on the other axis.
        Interval range = segment.getEdgeType().isHorizontal() ? verticalBox : horizontalBox;
        return segment.getConstraint().getExtent().intersects(range);
    }

    public void applyPenalty(RoutedEdge segment, RouteContext context, byte pass) {
        if (active) {
            // Only passes 1 and 2 mark; once a previous segment is marked the mark passes forward,
            // and segments whose data doesn't list the target are marked too.
            if (pass == 1 || pass == 2) {
                RoutedEdge prevSegment = segment.getPrevious();
                if (prevSegment != null)
                    if (prevSegment.isMarked()) {
                        segment.setMarked(true);
                        return;
                    }

                if (!hasTargetNode(segment.getData()))
                    segment.setMarked(true);
            }
        } else
            segment.setMarked(true);
    }

    protected boolean isApplicable(RoutedEdge segment) {
        boolean conditionA = segment.getEnd() != null;
        // Segments need a non-null end; while active, only marked ones qualify.
        return (!active || segment.isMarked()) && conditionA;
    }

    // true if the bounds of the target region and the source region overlap
    private boolean sourceAndTargetOverlap() {
        Bounds targetBounds = getRouteContext().getTargetRegion().getBounds();
        Bounds sourceBounds = getRouteContext().getSourceRegion().getBounds();
        // EPSILON makes touching regions count as overlapping. Example: target bottom at 50 and
        // source top at 50 satisfy 50 > 50 - EPSILON.
        return
            targetBounds.y + targetBounds.height > sourceBounds.y - EPSILON &&
            targetBounds.x + targetBounds.width > sourceBounds.x - EPSILON &&
            targetBounds.y < sourceBounds.y + sourceBounds.height + EPSILON &&
            targetBounds.x < sourceBounds.x + sourceBounds.width + EPSILON;
    }

    private boolean hasTargetNode(EdgeDataHolder data) {
        List preferred = getPreferredList(data);
        List fixed = getFixedList(data);
        EdgeList target = getRouteContext().getEdge().target();
        // True when either list of the segment's data contains the current edge's target.
        return preferred.contains(target) || fixed.contains(target);
     }

    private List getPreferredList(EdgeDataHolder source) {
        return (List) source.get(BindingKeys.PREFERRED_KEY);
    }

    private List getFixedList(EdgeDataHolder source) {
        return (List) source.get(BindingKeys.FIXED_KEY);
    }
}
