/*
 * Swing action that passes the selected row and column to the panel's addRow, which inserts a
 * grade-1 entry with null text there.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddRowAction2 extends AbstractAction {
	private ResultTablePanel panel;

	AddRowAction2(ResultTablePanel panel,String name){
		super(name);
		this.panel=panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e){
		// get current cell and insert new one
		int row=panel.table.getSelectedRow();
		panel.addRow(null,1,row,panel.table.getSelectedColumn());
	}
}
