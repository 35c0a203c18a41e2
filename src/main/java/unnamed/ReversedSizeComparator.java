package unnamed;

/**
 * Descending by name, then extension (arguments swapped).
 */
final class ReversedSizeComparator extends AbstractRowComparator {

    @Override
    public final int compare(final RowObject left, final RowObject right) {
        return compareDates(right, left);
    }
}
