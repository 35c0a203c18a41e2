package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Renames the set selected in the name list of a SetEditorDialog: the rows are saved under the
 * new name and the old file is removed.
 */
final class RenameFilterAction extends AbstractAction {

	private SetEditorDialog dialog;

	RenameFilterAction(SetEditorDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int index = dialog.nameList.getSelectedIndex();
		if (index == -1) {
			return;
		}
		String oldName = (String) dialog.listModel.getElementAt(index);
		String name = dialog.promptText(oldName, 1013, 1012, 1015);
		// A rename happens only for a non-empty name that differs from the old one and is not taken.
		if (name == null || name.length() == 0 || name.equals(oldName)
				|| dialog.store.getList(name) != null) {
			return;
		}
		// The rows are read before the old name leaves the store.
		List rows = dialog.store.getList(oldName);
		if (oldName != null) {
			dialog.store.removeList(oldName);
			// The set's file is named title, then name, then ".filter", in the work folder.
			new File(AppConfig.instance.workDir, new StringBuilder(40).append(dialog.title).append(oldName).append(".filter").toString()).delete();
		}
		dialog.listModel.removeItem(index);
		// A name without rows in the store is renamed in the list only, and no file is written.
		if (rows != null) {
			dialog.store.setList(name, rows);
			dialog.saveEntries(name, rows);
		}
		// addSorted returns the new position, so the renamed entry stays selected where it now
		// sorts.
		int newIndex = dialog.listModel.addSorted(name);
		dialog.nameList.setSelectedIndex(newIndex);
		dialog.owner.resume();
	}
}
