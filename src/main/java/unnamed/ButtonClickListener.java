/*
 * Turns a single click on the banner into a press of the main button. Double clicks are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ButtonClickListener extends MouseAdapter {
  private AssistantFrame owner;

  ButtonClickListener(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void mouseClicked(MouseEvent event) {
    if(event.getClickCount() == 1) {
      owner.mainButton.doClick();
    }
  }
}
