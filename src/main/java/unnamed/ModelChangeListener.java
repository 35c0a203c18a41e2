package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Enables a SetEditorDialog's save button only while its rows differ from the loaded set.
 */
final class ModelChangeListener implements TableModelListener {

	private SetEditorDialog dialog;

	ModelChangeListener(SetEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void tableChanged(TableModelEvent event) {
		// With no set loaded there is nothing to compare against, so the button is left as it is.
		if (dialog.currentText != null) {
			TextFields.setComponentEnabled(dialog.addButton, dialog.hasChanges());
		}
	}
}
