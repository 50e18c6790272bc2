/*
 * Lays out the groups under the root edge list in two halves. The root list first gets one
 * EdgeBundleSettings that carries both fixed collections under the BOTH constant. Each group is
 * then laid out with the collection for its half. Unlike a set-based router, this uses no edge
 * sets and calls layoutNode instead of layoutChildren.
 */
package app.layout;

import app.algorithms.GraphAlgorithms;
import app.graph.LayoutGraph;
import app.engine.ports.EdgeBundleSettings;
import app.engine.ports.EdgeCollection;
import app.engine.ports.EdgeConstants;
import app.engine.ports.EdgeFlag;
import app.graph.EdgeCursor;
import app.graph.EdgeList;

class SplitEdgeRouter extends PortStrategy {

   protected void installListeners() {
      boolean debug = FeatureFlags.debugFlag;
      super.installListeners();
      EdgeList groups = GraphAlgorithms.findRoot(this.graph);
      EdgeCollection first = new EdgeCollection(EdgeConstants.OPPOSITE);
      first.setFlag(EdgeFlag.FIXED);
      EdgeCollection second = new EdgeCollection();
      second.setFlag(EdgeFlag.FIXED);
      // Both collections must be created and flagged before this call because the bundle settings
      // take them as arguments.
      this.applyLayout(groups, new EdgeBundleSettings(EdgeConstants.BOTH, first, second));
      // With 4 groups half is 2, so groups 0 and 1 use the first collection and groups 2 and 3 the
      // second.
      int half = groups.outDegree() / 2;
      // The graph field is reassigned only after findRoot has used the old one.
      this.graph = (LayoutGraph) groups.getGraph();
      int index = 0;
      EdgeCursor cursor = groups.firstOutEdge();

      // the first half of the groups gets the first collection, the rest the second
      while(cursor != null) {
         EdgeList group = cursor.target();
         if(index < half) {
            this.layoutNode(group, first);
            if(debug) {
               this.layoutNode(group, second);
            }
         } else {
            this.layoutNode(group, second);
         }

         ++index;
         cursor = cursor.nextOutEdge();
         if(debug) {
            break;
         }
      }

   }
}
