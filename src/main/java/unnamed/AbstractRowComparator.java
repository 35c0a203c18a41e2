/*
 * Sorts UrlPattern rows for a table column. create picks a concrete comparator from a column index
 * and a direction. Each subclass builds its order from the shared helpers, which compare fields
 * one by one and move to the next field only on a tie. Descending comparators pass the rows in
 * swapped order.
 */
package unnamed;

public abstract class AbstractRowComparator {

    public abstract int compare(UrlPattern left, UrlPattern right);

    /**
     * Column 0 maps to host-then-path order and column 2 to name-then-extension order. For column
     * 1, the descending choice orders by path alone. Any column other than 0, 1 or 2 yields null,
     * so callers must check the result before use.
     */
    public static AbstractRowComparator create(final int column, final boolean ascending) {
        return column == 0
                ? (ascending ? new NameComparator3() : new ReversedNameComparator())
                : (column == 1
                ? (ascending ? new RowOrderComparator() : new DateComparator())
                : (column == 2
                ? (ascending ? new SizeComparator2() : new ReversedSizeComparator())
                : null));
    }

    /**
     * Domain decides first, then tld, then subdomain. For example, two rows with equal domains but
     * tlds "com" and "org" are decided by the tld, and subdomain is never read.
     */
    protected static int compareHosts(final UrlPattern left, final UrlPattern right) {

        int i = compareStrings(left.domain, right.domain);

        return i != 0
                ? i
                : ((i = compareStrings(left.tld, right.tld)) != 0
                ? i
                : compareStrings(left.subdomain, right.subdomain));
    }

    protected static int compareFileNames(final UrlPattern left, final UrlPattern right) {

        final int i = compareStrings(left.name, right.name);

        return i != 0
                ? i
                : compareStrings(left.extension, right.extension);
    }

    /**
     * A null sorts before any non-null string, and two nulls are equal. For example, (null, "a")
     * gives -1 and ("a", null) gives 1.
     */
    protected static int compareStrings(final String left, final String right) {

        return left != null
                ? (right == null ? 1 : left.compareTo(right))
                : (right == null ? 0 : -1);
    }
}
