package unnamed;

import javax.swing.SwingUtilities;

/**
 * Menu target that makes a surf set the current one, on the event thread.
 */
public final class DeferredApplyTask implements Runnable {
	private final MainWindow controller;
	private final Profile profile;

	public DeferredApplyTask(MainWindow controller, Profile profile) {
		this.controller = controller;
		this.profile = profile;
	}

	@Override
	public final void run() {
		// When called off the event thread it reposts itself, so setSurfSet only runs on the event
		// thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		controller.setSurfSet(profile);
	}
}
