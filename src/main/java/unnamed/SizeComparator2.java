/*
 * Ascending order by file name and then extension, with nulls first.
 */
package unnamed;

final class SizeComparator2 extends AbstractRowComparator {

    @Override
    public final int compare(final UrlPattern left, final UrlPattern right) {
        return compareFileNames(left, right);
    }
}
