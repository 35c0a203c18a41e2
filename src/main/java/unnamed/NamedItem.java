/*
 * Named base class whose equality, hash, printing and natural order all come from the name alone.
 */
package unnamed;

public abstract class NamedItem implements Comparable {

  public String name;

  NamedItem(String name) {
    this.name = name;
  }

  public boolean equals(Object o) {
    // Assumes the other object is a NamedItem; any other type throws ClassCastException.
    return this.name.equals(((NamedItem)o).name);
  }

  public int hashCode() {
    return this.name.hashCode();
  }

  public String toString() {
    return this.name;
  }

  public int compareTo(Object o) {
    NamedItem item = (NamedItem)o;
    return this.name.compareTo(item.name);
  }
}
