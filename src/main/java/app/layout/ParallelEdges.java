/*
 * Exposes parallel-edge layout as a named provider. createConfig declares the user settings with
 * defaults taken from a fresh LayoutOptions. execute builds a NodeFilterLayouter, copies the
 * settings onto its options, and temporarily overrides the scope and master edge data in the
 * store. It then runs the layouter and restores the store. configureSelection and restoreSelection
 * must be called as a pair with the same settings, because restore only undoes the keys that
 * configure backed up for that scope and master flag.
 */
package app.layout;

import app.core.LayoutAlgorithm;
import app.core.LayoutOptions;
import app.graph.DataMap;
import app.option.BundlingStrengthBinding;
import app.option.LayoutSettings;
import app.table.BitKey;
import app.table.ContextStore;
import app.table.EdgeSelections;

public class ParallelEdges extends AbstractLayoutProvider {

   /**
    * These constants hold the same strings that createConfig and the other methods write as
    * literals, so a renamed key must be changed in both places.
    */
   private static final String PARALLEL_EDGES_KEY = "PARALLEL_EDGES";
   protected static final String SCOPE_KEY = "SCOPE";
   protected static final String ALL_EDGES_KEY = "ALL_EDGES";
   protected static final String SELECTED_EDGES_KEY = "SELECTED_EDGES";
   protected static final String AT_SELECTED_NODES_KEY = "AT_SELECTED_NODES";
   protected static final String USE_SELECTED_EDGES_AS_MASTER_KEY = "USE_SELECTED_EDGES_AS_MASTER";
   protected static final String CONSIDER_EDGE_DIRECTION_KEY = "CONSIDER_EDGE_DIRECTION";
   protected static final String USE_ADAPTIVE_LINE_DISTANCE_KEY = "USE_ADAPTIVE_LINE_DISTANCE";
   protected static final String LINE_DISTANCE_KEY = "LINE_DISTANCE";
   protected static final String JOINS_ENDS_KEY = "JOINS_ENDS";
   protected static final String JOIN_DISTANCE_KEY = "JOIN_DISTANCE";
   private static final long SERIAL_KEY = BitKey.create(4416479736700078979L, -2901443465145937068L, null).derive(179528588157821L);


   public ParallelEdges() {
      // This name is what createConfig later reads through getName as the settings title.
      super("PARALLEL_EDGES");
      long key = SERIAL_KEY ^ 0x16931df0a0cL;
   }

   public LayoutSettings createConfig() {
      long key = SERIAL_KEY ^ 0x7885b3ee9ce3L;
      LayoutSettings settings = new LayoutSettings(this.getName());
      BundlingStrengthBinding binding = new BundlingStrengthBinding(settings);
      LayoutOptions options = new LayoutOptions();
      // Default index 0 selects ALL_EDGES, which makes configureSelection leave the scope data
      // untouched.
      settings.addEnum("SCOPE", new String[]{"ALL_EDGES", "SELECTED_EDGES", "AT_SELECTED_NODES"}, 0);
      settings.addBool("USE_SELECTED_EDGES_AS_MASTER", false);
      settings.addBool("CONSIDER_EDGE_DIRECTION", options.isConsiderEdgeDirection());
      settings.addBool("USE_ADAPTIVE_LINE_DISTANCE", options.isAdaptiveLineDistance());
      // The double distance is truncated to int and offered in the range 0 to 50.
      settings.addInt("LINE_DISTANCE", (int)options.getLineDistance(), 0, 50);
      settings.addBool("JOINS_ENDS", options.isJoinEnds());
      settings.addInt("JOIN_DISTANCE", (int)options.getJoinDistance(), 0, 50);
      // the join distance is only editable while ends are joined
      binding.enableWhen("JOINS_ENDS", Boolean.TRUE, "JOIN_DISTANCE");
      return settings;
   }

   public void execute() {
      LayoutAlgorithm algorithm = new NodeFilterLayouter(this);
      algorithm.init();
      algorithm.setEnabled(true);
      LayoutSettings settings = this.getConfig();
      // The delegate is cast to LayoutOptions, and settings must be applied before the layouter is
      // launched.
      this.applySettings((LayoutOptions)algorithm.getDelegate(), settings);
      ContextStore store = this.getTransaction();
      // Store overrides are made before running, and the finally block puts them back even when
      // launchLayouter throws.
      this.configureSelection(store, settings);

      try {
         this.launchLayouter(algorithm);
      } finally {
         this.restoreSelection(store, settings);
      }

   }

   protected void configureSelection(ContextStore store, LayoutSettings settings) {
      long key = SERIAL_KEY ^ 0x2ec259fa35fdL;
      String scope = settings.getString("SCOPE");
      // The labeled block lets the AT_SELECTED_NODES branch skip the SELECTED_EDGES test.
      selection: {
         if(scope.equals("AT_SELECTED_NODES")) {
            DataMap nodes = EdgeSelections.selectedNodes(store);
            // The existing scope accessor is backed up before it is replaced, so restoreSelection
            // can put it back.
            this.backupData(store, LayoutOptions.SCOPE_EDGES);
            store.addDataAccessor(LayoutOptions.SCOPE_EDGES, new AtSelectedNodesProvider(this, nodes));
            if(!FeatureFlags.debugFlag) {
               break selection;
            }
         }
         if(scope.equals("SELECTED_EDGES")) {
            this.backupData(store, LayoutOptions.SCOPE_EDGES);
            store.addDataAccessor(LayoutOptions.SCOPE_EDGES, EdgeSelections.selectedEdges(store));
         }
      }

      // This is independent of scope, so selected edges can become masters even when every edge is
      // in scope.
      if(settings.getBool("USE_SELECTED_EDGES_AS_MASTER")) {
         this.backupData(store, LayoutOptions.MASTER_EDGES);
         store.addDataAccessor(LayoutOptions.MASTER_EDGES, EdgeSelections.selectedEdges(store));
      }
   }

   protected void restoreSelection(ContextStore store, LayoutSettings settings) {
      long key = SERIAL_KEY ^ 0x684913eb1af7L;
      // Restores master edges first and scope second, which is the reverse of the order
      // configureSelection set them.
      if(settings.getBool("USE_SELECTED_EDGES_AS_MASTER")) {
         this.restoreData(store, LayoutOptions.MASTER_EDGES);
      }

      String scope = settings.getString("SCOPE");
      // ALL_EDGES made no backup, so only the other two scopes restore anything.
      if(scope.equals("AT_SELECTED_NODES") || scope.equals("SELECTED_EDGES")) {
         this.restoreData(store, LayoutOptions.SCOPE_EDGES);
      }

   }

   protected void applySettings(LayoutOptions options, LayoutSettings settings) {
      long key = SERIAL_KEY ^ 0x40fee8ccd860L;
      // Strict mode is turned off on every run, whatever the settings hold.
      options.setStrictMode(false);
      options.setConsiderEdgeDirection(settings.getBool("CONSIDER_EDGE_DIRECTION"));
      options.setAdaptiveLineDistance(settings.getBool("USE_ADAPTIVE_LINE_DISTANCE"));
      // getInt yields a value in the range 0 to 50 declared in createConfig.
      options.setLineDistance(settings.getInt("LINE_DISTANCE"));
      options.setJoinEnds(settings.getBool("JOINS_ENDS"));
      options.setJoinDistance(settings.getInt("JOIN_DISTANCE"));
   }
}
