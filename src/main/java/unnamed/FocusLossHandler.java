/*
 * When focus leaves for good, any rule table edit is stopped, which commits its value, and the
 * editor is removed. A temporary loss keeps editing going.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLossHandler implements FocusListener {

	private SearchFrame owner;
	
	FocusLossHandler(SearchFrame owner) {
		
		this.owner = owner;
	}
	
	@Override
	public final void focusLost(FocusEvent event) {
		if (!event.isTemporary() && this.owner.ruleTable.isEditing()) {
			this.owner.ruleTable.getCellEditor().stopCellEditing();
			this.owner.ruleTable.removeEditor();
		}
	}

	@Override
	public final void focusGained(FocusEvent event) {}
}
