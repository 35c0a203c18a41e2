package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a set editor's window saves the set shown and the window state.
 */
final class CloseListener extends WindowAdapter {

	private SearchFrame owner;

	CloseListener(SearchFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent event) {
		// Saving the set and the window state is left to closeWindow.
		owner.closeWindow();
	}
}
