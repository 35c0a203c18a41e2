package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Redoes the last undone edit of a text field (Ctrl+Y), where there is one.
 */
final class RedoAction extends AbstractAction {

	private UndoManager undo;

	RedoAction(String name, UndoManager undo) {
		super(name);
		this.undo = undo;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Without an edit to redo, nothing happens, as redo() would throw CannotRedoException.
		if (undo.canRedo()) {
			undo.redo();
		}
	}
}
