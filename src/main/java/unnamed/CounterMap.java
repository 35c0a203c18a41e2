/*
 * Holds a map of counts and a running total, with no methods of its own.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class CounterMap {

  Map counts = new HashMap();
  int total = 0;
}
