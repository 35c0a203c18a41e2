package unnamed;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Defers the action to the event dispatch thread, so run may be called from any thread.
 */
public final class MenuTarget implements Runnable {

	/** The action associated with the menu target */
	Action action;

	/** 
	 * Creates a menu target for the provided action.
	 * 
	 * @param action the action
	 */
	public MenuTarget(Action action) {
		this.action = action;
	}

	/**
	 * Runs the associated action on the event dispatch thread.
	 */
	@Override
	public final void run() {
		SwingUtilities.invokeLater(new ActionRunnerTask(this));
	}
}
