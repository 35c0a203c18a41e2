package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Deletes the set shown in a set editor, with its file, once the user confirms. When no set is
 * left, a new one with default values takes its place.
 */
final class DeleteSetAction extends AbstractAction {

	private SearchFrame owner;

	DeleteSetAction(SearchFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SiteSet set = owner.selectedEntry;
		// A running set is never deleted, and neither is one the user does not confirm.
		if (set == null || set.running || !TextFields.isOptionChosen(owner, 1009, Messages.formatMessage(1008, set.name),
				new String[] { Messages.getMessage(1011), Messages.getMessage(996) })) {
			return;
		}
		// The file is the set name plus the editor's label, in the editor's folder under the work
		// folder.
		new File(new File(SearchFrame.config.workDir, owner.folderName), set.name + owner.label).delete();
		int index = owner.listModel.indexOfName(set.name);
		// The deleted set is no longer current, so switching sets does not save it again.
		owner.selectedEntry = null;
		owner.list.clearSelection();
		if (index != -1) {
			owner.listModel.remove(index);
		}
		if (owner.listModel.getSize() == 0) {
			// The list is never left empty; a fresh set with default values fills it.
			owner.listModel.add(owner.createEntry());
		}
		owner.list.setSelectedIndex(0);
	}
}
