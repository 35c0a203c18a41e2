/*
 * Prompts for a new set name and, unless the prompt is cancelled, adds it to the dialog's sorted
 * name list and selects it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FindAction extends AbstractAction {
   private SetEditorDialog dialog;
   FindAction(SetEditorDialog dialog, String name) {
      super(name);
      this.dialog = dialog;
   }
   @Override
   public final void actionPerformed(ActionEvent evt) {
      String key = this.dialog.promptText("", 1017, 1016, 1019);
      if (key == null) {
         return;
      }
      // addSorted returns where the name landed in sort order, and that position becomes the
      // selection.
      int index = this.dialog.listModel.addSorted(key);
      if (this.dialog.nameList.getSelectedIndex() != index) {
         this.dialog.nameList.setSelectedIndex(index);
      }
   }
}
