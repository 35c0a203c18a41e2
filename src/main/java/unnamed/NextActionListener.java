/*
 * Close-button action. The page's getSize2 value 1 closes the window, asking only in frame mode. A
 * value above -2 navigates to that id, and -2 or less does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class NextActionListener implements ActionListener {
  private AssistantFrame owner;

  NextActionListener(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    int id = owner.currentPage.getSize2();
    if(id == 1) {
      owner.close(owner.window instanceof JFrame);
    } else if(id > -2) {
      owner.navigator.navigate(id);
    }
  }
}
