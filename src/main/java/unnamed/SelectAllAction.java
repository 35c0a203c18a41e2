package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Selects everything: as a text pop-up action all text of the text component, or all rows of a
 * SetEditorDialog's table.
 */
final class SelectAllAction extends TextAction {

	/**
	 * The dialog whose table rows are selected, or null for the text action
	 */
	private SetEditorDialog dialog;

	/**
	 * Constructor of the text action
	 * @param key The key used to identify the action
	 */
	SelectAllAction(final String key) {

		// With only the key set, dialog stays null and the action selects text.
		super(key);

	}

	/**
	 * Constructor of the table action
	 * @param dialog The dialog containing the table
	 * @param name The action name
	 */
	SelectAllAction(final SetEditorDialog dialog, final String name) {

		super(name);
		this.dialog = dialog;

	}

	/**
	 * Selects all rows of the dialog's table, or all text of the text component
	 * @param event Action event
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {

		// A dialog is only given by the table constructor, so this branch is the table action.
		if (this.dialog != null) {

			// A pending edit is committed before the selection changes.
			if (this.dialog.table.isEditing()) {
				this.dialog.table.getCellEditor().stopCellEditing();
				// The editor component is taken out of the table before all rows are selected.
				this.dialog.table.removeEditor();
			}

			this.dialog.table.selectAll();
			return;

		}

		JTextComponent textComponent;

		// TextAction gives the event source if it is a text component, else the focused one; with
		// neither, nothing is selected.
		if ((textComponent = getTextComponent(event)) != null) {

			textComponent.selectAll();

		}

	}

}
