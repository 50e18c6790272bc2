/*
 * Writes a key/value pair into the wrapped DataMap only when the filter DataSource reports true
 * for that key; pairs with rejected keys are dropped.
 */
package app.layout;

import app.graph.DataMap;
import app.graph.DataSource;
import app.util.EdgeConsumer;

class ConditionalConsumer extends EdgeConsumer {

   DataMap delegate;
   DataSource filter;


   ConditionalConsumer(DataMap delegate, DataSource filter) {
      this.delegate = delegate;
      this.filter = filter;
   }

   public void acceptIfMatched(Object key, Object value) {
      if(this.filter.getBool(key)) {
         this.delegate.set(key, value);
      }

   }
}
