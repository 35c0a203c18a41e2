/*
 * A Choice span from start to end that also carries a public index.
 */
package unnamed;

public final class IndexedSpan extends Choice {

  public int index;

  public IndexedSpan(int start, int end, int i) {
    super(start, end);
    index = i;
  }

}
