/*
 * Orders any objects ascending by natural comparison of their toString values, so embedded numbers
 * compare by value.
 */
package unnamed;

import java.util.Comparator;

public final class NaturalComparator implements Comparator {

  private NaturalOrderComparator comparator = new NaturalOrderComparator();

  public final int compare(Object o1, Object o2) {
    return comparator.compareNatural(o1.toString(), o2.toString());
  }
}
