/*
 * Case-insensitive natural ordering with the arguments swapped, which gives descending order.
 */
package unnamed;

public final class NameComparator2 extends NaturalOrderComparator {

  public final int compareNatural(String s1, String s2) {
    return super.compareNatural(s2.toLowerCase(), s1.toLowerCase());
  }

  public final int compare(Object o1, Object o2) {
    // Casts both arguments to String, so only strings can be compared.
    return compareNatural((String) o1, (String) o2);
  }
}
