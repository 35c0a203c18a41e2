/*
 * Handles Escape by always asking before closing, whether the window is a frame or a dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelKeyListener implements ActionListener {
  private AssistantFrame owner;

  CancelKeyListener(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    owner.close(true);
  }
}
