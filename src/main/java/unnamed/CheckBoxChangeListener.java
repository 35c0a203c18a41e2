/*
 * Reacts to the save-password box: a selected box disables both credential fields and the default
 * button is then chosen again.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CheckBoxChangeListener implements ChangeListener {

		private LoginDialog dialog;

		CheckBoxChangeListener(LoginDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public final void stateChanged(ChangeEvent changeEvent) {
			// flag is true when the box is unchecked, so the fields stay editable only then.
			boolean flag = !dialog.savePasswordBox.isSelected();
			LoginDialog.setFieldEnabled(dialog.userField, flag);
			LoginDialog.setFieldEnabled(dialog.passwordField, flag);
			dialog.updateOkButton();
		}
}
