package unnamed;

/**
 * Descending by path only; null paths sort last.
 */
final class DateComparator extends AbstractRowComparator {

    @Override
    public final int compare(final RowObject left, final RowObject right) {
        return compareStrings(right.path, left.path);
    }
}
