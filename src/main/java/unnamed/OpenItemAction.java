/*
 * Popup menu action that opens the URL of the selected row in whichever result table showed the
 * menu. It reaches that table through the popup's invoker and queues OpenItemTask on the event
 * thread.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class OpenItemAction extends AbstractAction {
	final ItemDetailFrame owner;

	OpenItemAction(ItemDetailFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		ResultTableModel2 model;
		JTable table;
		Url item = ((ResourceMatcher) (model = (ResultTableModel2) (table = (JTable) ((JPopupMenu) ((JMenuItem) event
				.getSource()).getParent()).getInvoker()).getModel()).getRow(table
				.getSelectedRow())).request.url;
		SwingUtilities.invokeLater(new OpenItemTask(this, item));
	}
}
