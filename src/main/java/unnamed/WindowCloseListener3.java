/*
 * On window closing, resets the frame's selectedIndex to -1 and then runs saveAndClose, which
 * stores settings, disposes the window and notifies the task.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener3 extends WindowAdapter {
	private ItemDetailFrame owner;

	WindowCloseListener3(ItemDetailFrame owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		owner.selectedIndex = -1;
		owner.saveAndClose();
	}
}
