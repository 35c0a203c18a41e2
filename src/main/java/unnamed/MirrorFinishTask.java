package unnamed;

/**
 * After a mirror run, shows what the run changed in its set (link choice made permanent, rules
 * and logins added) in the mirror window, if that set is the one shown.
 */
final class MirrorFinishTask implements Runnable {

	private MirrorDownloader owner;

	MirrorFinishTask(MirrorDownloader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Compares by identity: a different set shown in the window is left untouched.
		if (owner.searchFrame.selectedEntry == owner.site) {
			owner.searchFrame.loadFormFromSettings();
		}
	}
}
