package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Opens the URL of the node selected in the link tree of the question window.
 */
final class OpenNodeAction extends AbstractAction {

	ItemDetailFrame owner;

	OpenNodeAction(ItemDetailFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		TreePath path = owner.tree.getSelectionPath();
		// With nothing selected in the tree the action does nothing.
		if (path != null) {
			// Every node of the link tree is a FolderNode, or this cast fails.
			FolderNode node = (FolderNode) path.getLastPathComponent();
			// The URL is opened later on the event thread, from a copy of the node's href.
			SwingUtilities.invokeLater(new StatusUpdateTask(this, new StringBuilder(node.path.href)));
		}
	}
}
