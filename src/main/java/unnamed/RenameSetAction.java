package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Renames the set shown in a set editor: it is saved under the new name and its old file is
 * removed.
 */
final class RenameSetAction extends AbstractAction {

	private SearchFrame owner;

	RenameSetAction(SearchFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SiteSet set = owner.selectedEntry;
		// A running set is never renamed.
		if (set == null || set.running) {
			return;
		}
		String oldName = set.name;
		String name = owner.promptText(oldName, 1013, 1012, 1015);
		// A rename happens only for a new name that no other set has.
		if (name == null || name.isEmpty() || name.equals(oldName) || owner.listModel.indexOfName(name) != -1) {
			return;
		}
		int index = owner.listModel.indexOfName(oldName);
		// The form is stored into the set before the old file goes, so current edits survive under
		// the new name. The old file is named oldName plus owner.label.
		owner.saveFormToSettings();
		new File(new File(SearchFrame.config.workDir, owner.folderName), oldName + owner.label).delete();
		set.name = name;
		// Must follow the name change.
		owner.getEntryFactory().initProfile(set);
		owner.list.clearSelection();
		// The entry is removed and added again, so it takes the place of its new name; add returns
		// that index.
		if (index != -1) {
			owner.listModel.remove(index);
		}
		owner.list.setSelectedIndex(owner.listModel.add(set));
	}
}
