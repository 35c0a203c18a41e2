package unnamed;

/**
 * A growable list of int values: the data-file offsets of one indexed word.
 */
final class MutableInt {

	/** the values; only the first count cells are used */
	int[] cells = new int[1];

	/** number of values held */
	int count;
}
