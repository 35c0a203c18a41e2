/*
 * Routes every edit of the user or password document to updateOkButton, so the default button
 * follows the fields as the user types or deletes.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DialogDocumentListener implements DocumentListener {

	 private LoginDialog dialog;

	 DialogDocumentListener(LoginDialog dialog) {
		 this.dialog = dialog;
	 }

	 @Override
	 public final void insertUpdate(DocumentEvent documentEvent) {
		 dialog.updateOkButton();
	 }

	 @Override
	 public final void removeUpdate(DocumentEvent documentEvent) {
		 dialog.updateOkButton();
	 }

	 @Override
	 public final void changedUpdate(DocumentEvent documentEvent) {
		 dialog.updateOkButton();
	 }
}
