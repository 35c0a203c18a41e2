package unnamed;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the help text of the control the mouse enters in the set editor's help pane.
 */
final class HelpMouseListener extends MouseAdapter {

	private SearchFrame owner;

	HelpMouseListener(SearchFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void mouseEntered(MouseEvent event) {
		// The source is the component this listener is on, and that component's help text is
		// shown.
		owner.refreshHelp((Component) event.getSource());
	}
}
