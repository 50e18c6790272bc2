/*
 * Splits the groups under the root edge list into two halves and lays each half out with its own
 * edge collection and edge set. All work runs in installListeners after the inherited setup. The
 * first collection and set are built with the OPPOSITE constant, and both collections are flagged
 * FIXED.
 */
package app.layout;

import app.algorithms.GraphAlgorithms;
import app.graph.LayoutGraph;
import app.engine.ports.EdgeCollection;
import app.engine.ports.EdgeConstants;
import app.engine.ports.EdgeFlag;
import app.core.edges.EdgeSet;
import app.core.edges.EdgeSplitter;
import app.graph.EdgeCursor;
import app.graph.EdgeList;

class ParallelBundleRouter extends PortStrategy {

   protected void installListeners() {
      boolean debug = FeatureFlags.debugFlag;
      super.installListeners();
      EdgeList groups = GraphAlgorithms.findRoot(this.graph);
      // The splitter is applied to the whole root list before any group gets its half-specific
      // collection and set.
      this.applyLayout(groups, new EdgeSplitter());
      EdgeSet firstSet = new EdgeSet(EdgeConstants.OPPOSITE);
      EdgeSet secondSet = new EdgeSet();
      EdgeCollection first = new EdgeCollection(EdgeConstants.OPPOSITE);
      first.setFlag(EdgeFlag.FIXED);
      EdgeCollection second = new EdgeCollection();
      second.setFlag(EdgeFlag.FIXED);
      // Integer division puts the extra group of an odd count into the second half: with 5 groups,
      // half is 2, so indices 0 and 1 take the first pair and 2 to 4 the second.
      int half = groups.outDegree() / 2;
      // The graph field is replaced only after findRoot has read the previous one, so the rest of
      // the method works on the root list's graph.
      this.graph = (LayoutGraph) groups.getGraph();
      int index = 0;
      EdgeCursor cursor = groups.firstOutEdge();

      // the first half of the groups gets the first collection and set, the rest the second ones
      while(cursor != null) {
         EdgeList group = cursor.target();
         if(index < half) {
            this.applyLayout(group, first);
            this.layoutChildren(group, firstSet);
            if(debug) {
               this.applyLayout(group, second);
               this.layoutChildren(group, secondSet);
            }
         } else {
            this.applyLayout(group, second);
            this.layoutChildren(group, secondSet);
         }

         ++index;
         cursor = cursor.nextOutEdge();
         if(debug) {
            break;
         }
      }

   }
}
