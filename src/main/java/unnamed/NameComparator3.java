/*
 * Ascending order by host (domain, tld, subdomain) and then by path. Nulls come first in each
 * field.
 */
package unnamed;

final class NameComparator3 extends AbstractRowComparator {

    @Override
    public final int compare(final UrlPattern left, final UrlPattern right) {

        final int i = compareHosts(left, right);

        return i != 0
                ? i
                : compareStrings(left.path, right.path);
    }
}
