/*
 * Dialog used in dialog mode. pause validates the component tree and ignores any exception, and
 * setPage calls it between layout steps.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

final class ValidatingDialog extends JDialog implements Logger {
  ValidatingDialog(JDialog owner, boolean modal) {
    super(owner, modal);
  }

  ValidatingDialog(JFrame owner, boolean modal) {
    super(owner, modal);
  }
  @Override
  public final void pause() {
    try {
      validateTree();
    } catch(Exception ignored) {}
  }
}
