package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Shows the help text of the control that gains the focus in the set editor's help pane.
 */
final class HelpFocusListener extends FocusAdapter {

	private SearchFrame owner;

	HelpFocusListener(SearchFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void focusGained(FocusEvent event) {
		// Moving the focus by keyboard shows help the same way that hovering does.
		owner.refreshHelp(event.getComponent());
	}
}
