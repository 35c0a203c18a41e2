package unnamed;

/**
 * An entry of a combo model that can tell whether it stands for the same value as another.
 */
public interface Matchable {

  /**
   * True when this entry stands for the same value as obj, even if it is a different object.
   */
  boolean matches(Object obj);

}
