/*
 * Wraps an int array together with a separate count of the entries in use.
 */
package unnamed;

final class TimedArray {

  int[] values;
  int size;

  TimedArray(int[] values, int size) {
    this.values = values;
    this.size = size;
    long created = System.currentTimeMillis();
  }
}
