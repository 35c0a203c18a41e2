package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Listener to stop editing a cell when the focus is lost
 */
final class FocusEditStopListener implements FocusListener {

	/**
	 * The panel containing the table
	 */
	private ResultTablePanel owner;

	/**
	 * Constructs a listener
	 * 
	 * @param owner  The panel containing the table
	 */
	FocusEditStopListener(ResultTablePanel owner) {
		this.owner = owner;
	}

	/**
	 * Called when the component loses focus. Stop editing a table cell.
	 * 
	 * @param event  The focus event
	 */
	@Override
	public final void focusLost(FocusEvent event) {

		// Stop the edit
		if (!event.isTemporary() && owner.table.isEditing()) {
			owner.table.getCellEditor().stopCellEditing();
			// removeEditor follows stopCellEditing so the editor component is taken out even if
			// the value was rejected.
			owner.table.removeEditor();
		}
	}

	/**
	 * Called when the component gains focus.
	 * 
	 * @param event  The focus event
	 */
	@Override
	public final void focusGained(FocusEvent event) {
		// Do nothing
	}

}
