package unnamed;

/**
 * Pairs a file offset with a rank; sorts by descending rank.
 */
final class RankedOffset implements Comparable {
	long offset;
	private int rank;

	RankedOffset(long offset, int rank) {
		this.offset = offset;
		this.rank = rank;
	}

	@Override
	public final String toString() {
		return null;
	}

	/**
	 * Higher rank sorts first; ranks must differ by less than the int range.
	 */
	@Override
	public final int compareTo(Object o) {
		return ((RankedOffset) o).rank - this.rank;
	}
}
