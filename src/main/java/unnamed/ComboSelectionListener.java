/*
 * Once the panel reports itself initialized, a selection event copies the chosen profile's name
 * and the typed suffix pattern into the selected update entry, then rebuilds the directory fields.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ComboSelectionListener implements ActionListener {
	private UpdateConfigPanel owner;

	ComboSelectionListener(UpdateConfigPanel mUpdateConfigPanel) {
		this.owner = mUpdateConfigPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(owner.initialized){
			Profile profile = (Profile)SearchFrame.config.console.getSelectedItem();
			((UpdateSettings)owner.selectedEntry).defaultName = profile.toString();
			((UpdateSettings)owner.selectedEntry).archiveSuffixPattern = owner.subPathField.getText();
			owner.updateDirectoryFields(profile);
		}
	}

}
