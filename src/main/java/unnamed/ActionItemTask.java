/*
 * Runs the owning listener's action with MainWindow.NO_EVENT instead of the real item event.
 */
package unnamed;

final class ActionItemTask implements Runnable {
	
	private ActionItemListener owner;

	ActionItemTask(ActionItemListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Reads the listener's action when run, not when queued.
		owner.action.actionPerformed(MainWindow.NO_EVENT);
	}
}
