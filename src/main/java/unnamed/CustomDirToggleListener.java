/*
 * Keeps the entry's useDefaultDir flag the inverse of the custom-directory checkbox and reapplies
 * field enabling to match.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CustomDirToggleListener implements ActionListener {
	private UpdateConfigPanel owner;

	CustomDirToggleListener(UpdateConfigPanel mld) {
		this.owner = mld;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		boolean inline = owner.customDirCheckBox.isSelected();
		((UpdateSettings)owner.selectedEntry).useDefaultDir = !inline;
		owner.updateFieldStates(true);
	}
}
