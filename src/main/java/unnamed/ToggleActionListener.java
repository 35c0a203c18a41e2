/*
 * Switches the language setting to 0 if isGerman is true, else to 1. refreshControls then re-reads
 * every visible text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
  private AssistantFrame owner;

  ToggleActionListener(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    AssistantFrame.appConfig.changeLanguage(AssistantFrame.appConfig.isGerman() ? 0 : 1);
    owner.refreshControls();
  }
}
