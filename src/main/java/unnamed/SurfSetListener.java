package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the surf set chosen in a mirror window's combo box as the surf set of the set shown.
 */
final class SurfSetListener implements ActionListener {

	private MirrorConfigPanel owner;

	SurfSetListener(MirrorConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object item;
		// Ignored before the panel is initialized, with no selected entry, or with nothing chosen.
		// The item's toString becomes the stored name.
		if (owner.initialized && owner.selectedEntry != null && (item = owner.surfSetCombo.getSelectedItem()) != null) {
			owner.selectedEntry.defaultName = item.toString();
		}
	}
}
