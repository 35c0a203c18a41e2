/*
 * Holds a one-element int array and a count, both starting at zero.
 */
package unnamed;

public final class MutableCounter {
	transient int[] cells = new int[1];
	int count = 0;
}
