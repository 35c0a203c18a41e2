package unnamed;

/**
 * Ascending by name, then extension.
 */
final class SizeComparator2 extends AbstractRowComparator {

    @Override
    public final int compare(final RowObject left, final RowObject right) {
        return compareDates(left, right);
    }
}
