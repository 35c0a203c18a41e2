/*
 * Deletes the confirmed set from the store, its file in the work folder and the name list, then
 * selects the first entry, refreshes the dialog and resumes its owner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Deletes the set selected in the name list of a SetEditorDialog, with its file, once the user
 * confirms.
 */
final class DeleteFilterAction extends AbstractAction {

	private SetEditorDialog dialog;

	DeleteFilterAction(SetEditorDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int index = dialog.nameList.getSelectedIndex();
		if (index == -1) {
			return;
		}
		String key = (String) dialog.listModel.getElementAt(index);
		// A null entry, such as the placeholder added below, is never deleted.
		if (key == null || !TextFields.isOptionChosen(dialog, 1009, Messages.formatMessage(1008, key),
				new String[] { Messages.getMessage(1011), Messages.getMessage(996) })) {
			return;
		}
		dialog.store.removeList(key);
		// The file name joins title, key and ".filter": title "a" and key "b" give "ab.filter".
		new File(AppConfig.instance.workDir, new StringBuilder(40).append(dialog.title).append(key).append(".filter").toString()).delete();
		dialog.listModel.removeItem(index);
		if (dialog.listModel.getSize() == 0) {
			// A null placeholder keeps one row, so selecting index 0 still works.
			dialog.listModel.addSorted(null);
		}
		dialog.nameList.setSelectedIndex(0);
		dialog.refreshSelection();
		dialog.owner.resume();
	}
}
