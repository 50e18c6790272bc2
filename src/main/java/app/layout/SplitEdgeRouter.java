package app.layout;

import app.core.LayoutGraph;
import app.core.edges.EdgeBundleSettings;
import app.core.edges.EdgeCollection;
import app.core.edges.EdgeConstants;
import app.core.edges.EdgeFlag;
import app.data.EdgeCursor;
import app.data.EdgeList;
import app.util.GraphUtils;

class SplitEdgeRouter extends PortStrategy {

   protected void installListeners() {
      boolean debug = Module.debugFlag;
      super.installListeners();
      EdgeList groups = GraphUtils.groupEdges(this.graph);
      // Both collections carry FIXED; only the first is built with OPPOSITE, which is what tells
      // the two halves apart.
      EdgeCollection first = new EdgeCollection(EdgeConstants.OPPOSITE);
      first.setFlag(EdgeFlag.FIXED);
      EdgeCollection second = new EdgeCollection();
      second.setFlag(EdgeFlag.FIXED);
      this.applyLayout(groups, new EdgeBundleSettings(EdgeConstants.BOTH, first, second));
      // Half rounds down: 5 groups give 2 on the first collection and 3 on the second, and a
      // single group only ever gets the second.
      int half = groups.size() / 2;
      this.graph = (LayoutGraph) groups.first();
      int index = 0;
      EdgeCursor cursor = groups.firstCell();

      // the first half of the groups gets the first collection, the rest the second
      while(cursor != null) {
         EdgeList group = cursor.list();
         if(index < half) {
            this.layoutNode(group, first);
            if(debug) {
               this.layoutNode(group, second);
            }
         } else {
            this.layoutNode(group, second);
         }

         ++index;
         cursor = cursor.next();
         if(debug) {
            break;
         }
      }

   }
}
