/*
 * Orders rows by path in descending order by swapping the arguments, so rows with a null path sort
 * last.
 */
package unnamed;

final class DateComparator extends AbstractRowComparator {

    @Override
    public final int compare(final UrlPattern left, final UrlPattern right) {
        return compareStrings(right.path, left.path);
    }
}
