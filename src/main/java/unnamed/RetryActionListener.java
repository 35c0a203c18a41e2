/*
 * Retry-button action that shows the page id from getCapacity directly, skipping navigate's rules.
 * A value of -2 or below does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryActionListener implements ActionListener {
  private AssistantFrame owner;

  RetryActionListener(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    int id = owner.currentPage.getCapacity();
    if(id > -2) {
      owner.navigator.showPage(id);
    }
  }
}
