/*
 * Runs the MenuTarget's action with MainWindow.NO_EVENT when executed, reading the action at that
 * time.
 */
package unnamed;

final class ActionRunnerTask implements Runnable {
	
		private MenuTarget owner;
	
		ActionRunnerTask(MenuTarget owner) {
			this.owner = owner;
		}
	
		@Override
		public final void run() {
			owner.action.actionPerformed(MainWindow.NO_EVENT);
		}
	}
