/*
 * Sends the window's close button to close. Frames ask first, while dialogs close at once.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class WindowCloseListener2 extends WindowAdapter {
  private AssistantFrame owner;

  WindowCloseListener2(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void windowClosing(WindowEvent event) {
    owner.close(owner.window instanceof JFrame);
  }
}
