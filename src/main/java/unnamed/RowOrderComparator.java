/*
 * Orders UrlPattern rows by their path, using the inherited string comparison.
 */
package unnamed;

final class RowOrderComparator extends AbstractRowComparator {
   @Override
   public final int compare(UrlPattern first, UrlPattern second) {
      return this.compareStrings(first.path, second.path);
   }
}
