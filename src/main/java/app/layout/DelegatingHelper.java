/*
 * Adapts an EdgeHelper to an AbstractLayoutProvider: the path finder and enabled state always come
 * from the provider. The routing style comes from the provider unless it returns null, in which
 * case the inherited style is kept. Route creation is passed straight to the superclass.
 */
package app.layout;

import app.core.LayoutInfo;
import app.engine.Layouter;
import app.routing.EdgePath;
import app.table.Canvas;
import app.table.ContextStore;
import app.table.EdgeHelper;
import app.table.EdgeStyle;

class DelegatingHelper extends EdgeHelper {

   private final AbstractLayoutProvider provider;


   DelegatingHelper(AbstractLayoutProvider provider) {
      this.provider = provider;
   }

   protected Layouter createFinder() {
      return this.provider.getPathFinder();
   }

   protected EdgeStyle getRoutingStyle() {
      EdgeStyle style = this.provider.getEdgeStyle();
      return style != null?style:super.getRoutingStyle();
   }

   protected EdgePath createRoute(Canvas canvas, ContextStore store, LayoutInfo info) {
      return super.createRoute(canvas, store, info);
   }

   /**
    * The canvas argument is ignored, so enablement depends only on the provider.
    */
   protected boolean isEnabled(Canvas canvas) {
      return this.provider.isEnabled();
   }
}
