package unnamed;

import java.awt.Window;

/**
 * Start check of the assistant's launch step.
 */
final class AppState {
	static final AppState validator = new AppState();

	/** The launch step saves the start mode it ends with. */
	static final boolean saveOnExit = true;

	private AppState() {
	}

	/**
	 * Whether the stored registration lets the program start from the launch step; the owner is
	 * the assistant's window.
	 */
	final boolean check(Window owner) {
		// Without an owner window the check fails, even with a licence.
		return owner != null && AppFeatures.licensed;
	}
}
