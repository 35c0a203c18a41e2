/*
 * Descending counterpart of NameComparator3. Swapping the arguments reverses both the host and the
 * path order, so null fields sort last.
 */
package unnamed;

final class ReversedNameComparator extends AbstractRowComparator {

    @Override
    public final int compare(final UrlPattern left, final UrlPattern right) {

        int i = compareHosts(right, left);

        return i != 0
                ? i
                : compareStrings(right.path, left.path);
    }
}
