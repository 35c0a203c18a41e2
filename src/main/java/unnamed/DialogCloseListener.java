/*
 * Disposes the login dialog when its window is closed, which ends the modal wait; credentials
 * stays null because only the OK button sets it.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

	private LoginDialog dialog;

	DialogCloseListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent windowEvent) {
		dialog.dispose();
	}
}
