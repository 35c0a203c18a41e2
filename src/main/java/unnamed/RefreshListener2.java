/*
 * Reapplies the panel's field enabling when an interval checkbox fires, so each interval field
 * follows its box.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {
	private UpdateConfigPanel owner;

	RefreshListener2(UpdateConfigPanel mld) {
		this.owner = mld;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.updateFieldStates(true);
	}
}
