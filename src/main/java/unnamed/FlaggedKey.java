package unnamed;

/**
 * Long key with a display text
 */
public final class FlaggedKey implements Matchable {
  public long key;

  // message id, converted to string on toString()
  private int flags;

  /**
   * flags is not checked here; toString() passes it to Messages.getMessage.
   */
  public FlaggedKey(long key, int flags) {
    this.key = key;
    this.flags = flags;
  }

  /**
   * Equality uses only key, so two entries with different flags still match.
   */
  public final boolean matches(Object obj) {
      return (obj instanceof FlaggedKey) ? this.key == ((FlaggedKey) obj).key : false;
  }

  public final String toString() {
    return Messages.getMessage(flags);
  }

}
