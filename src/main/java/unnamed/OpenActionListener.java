/*
 * Opens help for the current page. Row 0 of getExtraStrings supplies the target and so must exist.
 * The first entry of row 1, if present, supplies the folder. In detached mode the URL is built,
 * otherwise resolved, and it is opened later on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenActionListener implements ActionListener {
  private AssistantFrame owner;

  OpenActionListener(AssistantFrame owner) {
    this.owner=owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    String[][] commands=owner.currentPage.getExtraStrings();
    String folder=(commands.length > 1) ? commands[1][0] : null;
    String command=owner.navigator.detached ? 
            AssistantFrame.appConfig.buildDocumentationUrl(commands[0], folder) : 
            AssistantFrame.appConfig.resolveDocumentationUrl(commands[0], folder);
    AssistantFrame.runLater(command);
  }
}
