/*
 * An IntKey whose toString gives the label passed in, for display.
 */
package unnamed;

public final class LabeledValue extends IntKey {

  private String label;

  public LabeledValue(int v, String s) {
    super(v);
    label = s;
  }

  public final String toString() {
    return label;
  }

}
