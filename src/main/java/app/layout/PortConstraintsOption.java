/*
 * Sets source and target port constraints on a graph's edges from layout options. execute binds
 * the transaction and the two per-edge maps through initEdgeMaps. It then either clears them
 * (REMOVE_ALL) or picks an edge cursor by SPHERE_OF_ACTION and fills the maps, either through
 * SketchRouter or with one side pair for every edge. For SELECTED_NODES the map fields are swapped
 * for filtering wrappers for the run and pointed back at the registered maps before returning.
 */
package app.layout;

import app.graph.LayoutGraph;
import app.layoutbase.PortConstraint;
import app.layoutbase.SketchRouter;
import app.graph.DataMap;
import app.graph.DataSource;
import app.graph.EdgeCursor;
import app.graph.NodeCursor;
import app.option.BundlingStrengthBinding;
import app.option.EnumOption;
import app.option.Condition;
import app.option.LayoutSettings;
import app.util.Factories;
import app.util.EdgePredicates;
import app.table.ContextStore;
import app.table.BitKey;
import app.table.EdgeSelections;

import java.util.WeakHashMap;

/**
 * Stores per-edge source and target port constraints in maps attached to the graph under
 * SOURCE_PORT_KEY and TARGET_PORT_KEY. REMOVE_ALL detaches and disposes them.
 */
public class PortConstraintsOption extends AbstractLayoutProvider {
  /**
   * Option names and values shown in the settings; the methods below compare against the same text
   * as string literals, not these constants, so a change must be made in both places.
   */
  static final String portConstraintsKey = "PORT_CONSTRAINTS";
  static final String configurationMethodKey = "CONFIGURATION_METHOD";
  static final String fromSketchValue = "FROM_SKETCH";
  static final String enterManuallyValue = "ENTER_MANUALLY";
  static final String northSide = "NORTH";
  static final String southSide = "SOUTH";
  static final String westSide = "WEST";
  static final String eastSide = "EAST";
  static final String anySide = "ANYSIDE";
  static final String allEdges = "ALL";
  static final String selectedEdges = "SELECTED_EDGES";
  static final String selectedNodes = "SELECTED_NODES";
  static final String sideAtSource = "SIDE_AT_SOURCE";
  static final String sideAtTarget = "SIDE_AT_TARGET";
  static final String sourcePortFixed = "SOURCE_PORT_FIXED";
  static final String targetPortFixed = "TARGET_PORT_FIXED";
  static final String sphereOfAction = "SPHERE_OF_ACTION";
  static final String removeAllKey = "REMOVE_ALL";
  /**
   * Array order sets the choices and defaults: index 0 makes FROM_SKETCH, NORTH and ALL the
   * initial values, and createConfig tests index 1 of configurationMethodValues for manual entry.
   */
  static final String[] configurationMethodValues = { "FROM_SKETCH", "ENTER_MANUALLY" };
  static final String[] sideValues = { "NORTH", "SOUTH", "EAST", "WEST", "ANYSIDE" };
  static final String[] sphereOfActionValues = { "ALL", "SELECTED_EDGES", "SELECTED_NODES" };
  private ContextStore graph;
  /**
   * The map registered under SOURCE_PORT_KEY, or a filtering wrapper around it during a
   * SELECTED_NODES run; null after REMOVE_ALL.
   */
  private DataMap sourceEdgeMap;
  private DataMap targetEdgeMap;
  private static final long keySeed = BitKey.create(9137458912302709861L, -3741779970214630417L, null).derive(84163167615172L);
  static {
    long key = keySeed ^ 0x98e2e27fb32L;
  }

  public PortConstraintsOption() {
    super("PORT_CONSTRAINTS");
  }

  /**
   * With REMOVE_ALL set, every other option is disabled. The two side choices are enabled only for
   * ENTER_MANUALLY with REMOVE_ALL off, because only the manual path in execute reads them.
   */
  protected LayoutSettings createConfig() {
    long key = keySeed ^ 0x653abc851c8eL;
    LayoutSettings settings = new LayoutSettings(this.getName());
    settings.addEnum("CONFIGURATION_METHOD", PortConstraintsOption.configurationMethodValues, 0);
    EnumOption sourceSideOption = settings.addEnum("SIDE_AT_SOURCE", PortConstraintsOption.sideValues, 0);
    EnumOption targetSideOption = settings.addEnum("SIDE_AT_TARGET", PortConstraintsOption.sideValues, 0);
    settings.addBool("SOURCE_PORT_FIXED", false);
    settings.addBool("TARGET_PORT_FIXED", false);
    settings.addEnum("SPHERE_OF_ACTION", PortConstraintsOption.sphereOfActionValues, 0);
    settings.addBool("REMOVE_ALL", false);
    BundlingStrengthBinding binding = new BundlingStrengthBinding(settings);
    binding.enableWhen("REMOVE_ALL", Boolean.FALSE, "CONFIGURATION_METHOD");
    Condition keepConstraints = binding.createValueCondition("REMOVE_ALL", Boolean.FALSE);
    Condition manualEntry = binding.createValueCondition("CONFIGURATION_METHOD", PortConstraintsOption.configurationMethodValues[1]).and(keepConstraints);
    binding.enableOnCondition(manualEntry, sourceSideOption);
    binding.enableOnCondition(manualEntry, targetSideOption);
    binding.enableWhen("REMOVE_ALL", Boolean.FALSE, "SPHERE_OF_ACTION");
    binding.enableWhen("REMOVE_ALL", Boolean.FALSE, "SOURCE_PORT_FIXED");
    binding.enableWhen("REMOVE_ALL", Boolean.FALSE, "TARGET_PORT_FIXED");
    return settings;
  }

  protected void execute() {
    long key = keySeed ^ 0x4733b8548a62L;
    boolean debug = FeatureFlags.debugFlag;
    // Runs before the REMOVE_ALL check so clearEdgeMaps has maps in the fields to dispose; if none
    // were registered, empty ones are created here and then removed and disposed at once.
    this.initEdgeMaps();
    LayoutSettings settings = this.getConfig();
    if(settings.getBool("REMOVE_ALL")) {
      this.clearEdgeMaps();
      return;
    }

    DataMap savedSourceMap = null;
    DataMap savedTargetMap = null;
    NodeCursor cursor;
    String sphere = settings.getString("SPHERE_OF_ACTION");
    // ALL visits every edge. Any value other than ALL or SELECTED_EDGES falls through to the
    // selection-filtered maps below.
    chooseCursor: {
      if(sphere.equals("ALL")) {
        cursor = this.graph.edges();
        if(!debug) {
          break chooseCursor;
        }
      }

      if(sphere.equals("SELECTED_EDGES")) {
        cursor = this.graph.selectedEdges();
        if(!debug) {
          break chooseCursor;
        }
      }

      // only edges whose source or target node is selected receive the respective constraint
      savedSourceMap = this.sourceEdgeMap;
      savedTargetMap = this.targetEdgeMap;
      this.sourceEdgeMap = new ConditionalConsumer(this.sourceEdgeMap, EdgePredicates.forSource(EdgeSelections.selectedNodes(this.graph)));
      this.targetEdgeMap = new ConditionalConsumer(this.targetEdgeMap, EdgePredicates.forTarget(EdgeSelections.selectedNodes(this.graph)));
      cursor = this.graph.edges();
    }

      String method = settings.getString("CONFIGURATION_METHOD");
      boolean sourceFixed = settings.getBool("SOURCE_PORT_FIXED");
      boolean targetFixed = settings.getBool("TARGET_PORT_FIXED");
      assign: {
        if(method.equals("FROM_SKETCH")) {
          // The side settings are not read on this path; SketchRouter gets both maps, both fixed
          // flags and the cursor.
          this.routeSketch(this.graph, cursor, this.sourceEdgeMap, sourceFixed, this.targetEdgeMap, targetFixed);
          if(!debug) {
            break assign;
          }
        }

        // sides[0] is the source side and sides[1] the target side; ANYSIDE or any unlisted text
        // ends at PortConstraint.ANY. Example: EAST at source and ANYSIDE at target give {EAST,
        // ANY}.
        byte[] sides = new byte[2];
        String[] sideKeys = new String[]{"SIDE_AT_SOURCE", "SIDE_AT_TARGET"};
        for(int index = 0; index < sides.length; ++index) {
          String side = settings.getString(sideKeys[index]);
          if(debug) {
            break assign;
          }

          resolveSide: {
            if(side.equals("NORTH")) {
              sides[index] = PortConstraint.NORTH;
              if(!debug) {
                break resolveSide;
              }
            }

            if(side.equals("SOUTH")) {
              sides[index] = PortConstraint.SOUTH;
              if(!debug) {
                break resolveSide;
              }
            }

            if(side.equals("EAST")) {
              sides[index] = PortConstraint.EAST;
              if(!debug) {
                break resolveSide;
              }
            }

            if(side.equals("WEST")) {
              sides[index] = PortConstraint.WEST;
              if(debug) {
                sides[index] = PortConstraint.ANY;
                continue;
              }

              // Skips the ANY default below, which would otherwise overwrite WEST, since this
              // branch has no break out of resolveSide.
              continue;
            }

            sides[index] = PortConstraint.ANY;
          }
        }

        this.assignSides(this.graph, cursor, this.sourceEdgeMap, sides[0], sourceFixed, this.targetEdgeMap, sides[1], targetFixed);
      }

      // Null means ALL or SELECTED_EDGES was chosen and no wrapper was installed, so there is
      // nothing to restore.
      if(savedSourceMap == null) {
        return;
      }

      // restore the unfiltered maps
      this.sourceEdgeMap = savedSourceMap;
      savedSourceMap = null;
      this.targetEdgeMap = savedTargetMap;
    }

  /**
   * Reuses a DataMap already stored under each port key, so constraints from earlier runs stay and
   * are overwritten edge by edge; if none is stored, or it is not a DataMap, a new
   * WeakHashMap-based map is registered under that key.
   */
  private void initEdgeMaps() {
    boolean debug = FeatureFlags.debugFlag;
    this.graph = this.getTransaction();
    DataSource existingSource = this.graph.getDataAccessor(LayoutKeys.SOURCE_PORT_KEY);
    storeSource: {
      if(existingSource != null && existingSource instanceof DataMap) {
        this.sourceEdgeMap = (DataMap)existingSource;
        if(!debug) {
          break storeSource;
        }
      }

      this.sourceEdgeMap = Factories.forMap(new WeakHashMap());
      this.graph.addDataAccessor(LayoutKeys.SOURCE_PORT_KEY, this.sourceEdgeMap);
    }

    DataSource existingTarget = this.graph.getDataAccessor(LayoutKeys.TARGET_PORT_KEY);
    if(existingTarget != null && existingTarget instanceof DataMap) {
      this.targetEdgeMap = (DataMap)existingTarget;
      if(!debug) {
        return;
      }
    }

    this.targetEdgeMap = Factories.forMap(new WeakHashMap());
    this.graph.addDataAccessor(LayoutKeys.TARGET_PORT_KEY, this.targetEdgeMap);
  }

  /**
   * Called from execute, the fields hold the maps initEdgeMaps just found or registered; both are
   * disposed and nulled.
   */
  private void clearEdgeMaps() {
    this.graph = this.getTransaction();
    if(this.graph.getDataAccessor(LayoutKeys.SOURCE_PORT_KEY) != null) {
      this.graph.removeDataAccessor(LayoutKeys.SOURCE_PORT_KEY);
    }

    if(this.graph.getDataAccessor(LayoutKeys.TARGET_PORT_KEY) != null) {
      this.graph.removeDataAccessor(LayoutKeys.TARGET_PORT_KEY);
    }

    if(this.sourceEdgeMap != null) {
      this.graph.disposeMap(this.sourceEdgeMap);
      this.sourceEdgeMap = null;
    }

    if(this.targetEdgeMap != null) {
      this.graph.disposeMap(this.targetEdgeMap);
      this.targetEdgeMap = null;
    }
  }

  private void routeSketch(LayoutGraph graph, NodeCursor nodeCursor, DataMap sourceMap, boolean sourceFixed, DataMap targetMap, boolean targetFixed) {
    new SketchRouter().route(graph, nodeCursor, sourceMap, sourceFixed, targetMap, targetFixed);
  }

  /**
   * Walks the cursor to its end, writing a new PortConstraint per edge into each map.
   */
  private void assignSides(LayoutGraph graph, NodeCursor entries, DataMap sourceMap, byte sourceSide, boolean sourceFixed, DataMap targetMap, byte targetSide, boolean targetFixed) {
    boolean debug = FeatureFlags.debugFlag;
    while(entries.valid()) {
      EdgeCursor entry = entries.current();
      sourceMap.set(entry, PortConstraint.create(sourceSide, sourceFixed));
      targetMap.set(entry, PortConstraint.create(targetSide, targetFixed));
      entries.next();
      if(debug) {
        return;
      }
    }
  }
}
