package app.layout;

import app.data.EdgeAccessor;
import app.data.EdgePredicate;
import app.maps.EdgeConsumer;

class ConditionalConsumer extends EdgeConsumer {

   EdgeAccessor delegate;
   EdgePredicate filter;


   ConditionalConsumer(EdgeAccessor delegate, EdgePredicate filter) {
      this.delegate = delegate;
      this.filter = filter;
   }

   /**
    * Pairs whose key fails the filter are dropped silently, so the delegate only sees accepted
    * keys.
    */
   public void accept(Object key, Object value) {
      if(this.filter.getBool(key)) {
         this.delegate.set(key, value);
      }

   }
}
