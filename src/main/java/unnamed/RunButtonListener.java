/*
 * Starts a run when the browse button is enabled. The button is disabled first, then the parent
 * starts, or a SurfSetDialog opens when there is no parent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunButtonListener implements ActionListener {

	private SearchFrame owner;

	RunButtonListener(SearchFrame owner) {
		super();

		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// While the button stays disabled, further clicks do nothing.
		if (owner.browseButton.isEnabled()) {
			owner.browseButton.setEnabled(false);
			if (owner.parent != null) owner.parent.start3();
			else new SurfSetDialog(owner, owner, SearchFrame.config.console);
		}
	}
}
