/*
 * Base for pattern types that keep an int of bit flags and test single bits.
 */
package unnamed;

abstract class FlagHolder {

  int flags;

  FlagHolder(int flags) {
    this.flags = flags;
  }

  public final boolean hasFlag(int flag) {
    return (this.flags&flag)!=0;
  }
}
