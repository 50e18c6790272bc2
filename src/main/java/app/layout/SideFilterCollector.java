/*
 * Filtering wrapper: acceptIfMatched stores the value in the delegate map only when the filter
 * reports true for that element, leaving other entries untouched.
 */
package app.layout;

import app.graph.DataMap;
import app.graph.DataSource;
import app.util.EdgeConsumer;

class SideFilterCollector extends EdgeConsumer {
  DataMap delegate;
  DataSource filter;

  SideFilterCollector(DataMap delegate, DataSource filter) {
    this.delegate = delegate;
    this.filter = filter;
  }

  @Override
  public void acceptIfMatched(Object element, Object value) {
    if (this.filter.getBool(element)) {
      this.delegate.set(element, value);
    }
  }
}
