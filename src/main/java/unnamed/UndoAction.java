package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Undoes the last edit of a text field (Ctrl+Z), where there is one.
 */
final class UndoAction extends AbstractAction {

	private UndoManager undo;

	UndoAction(String name, UndoManager undo) {
		super(name);
		this.undo = undo;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Checked so that with nothing to undo the action does nothing instead of throwing
		// CannotUndoException.
		if (undo.canUndo()) {
			undo.undo();
		}
	}
}
