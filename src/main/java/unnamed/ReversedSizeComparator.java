/*
 * Descending order by file name and then extension, with nulls last, through swapped arguments.
 */
package unnamed;

final class ReversedSizeComparator extends AbstractRowComparator {

    @Override
    public final int compare(final UrlPattern left, final UrlPattern right) {
        return compareFileNames(right, left);
    }
}
