/*
 * Wraps one int so keys compare by value: matches accepts only another IntKey holding the same
 * number, never another type.
 */
package unnamed;

public class IntKey implements Matchable {
  public int value;

  public IntKey(int value) {
    this.value = value;
  }
  
  public final boolean hasValue(int value) {
    if (this.value == value) return true;
    return false;
  }

  public final boolean matches(Object arg) {
    if (arg instanceof IntKey) {
      if (value == ((IntKey) arg).value) return true;
      return false;
    }
    return false;
  }

}
