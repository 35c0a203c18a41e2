/*
 * Turns item events into runs of a stored action: each change queues an ActionItemTask, which
 * later calls the action on the event dispatch thread.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.SwingUtilities;

final class ActionItemListener implements ItemListener {
	
	Action action;
	
	ActionItemListener(Action action) {
		this.action = action;
	}

	@Override
	public final void itemStateChanged(ItemEvent itemEvent) {
		// Fires for selections and deselections alike, so the action runs on each, later on the
		// event dispatch thread.
		SwingUtilities.invokeLater(new ActionItemTask(this));
	}
}
