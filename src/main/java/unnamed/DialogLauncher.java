/*
 * Run later on the event thread by UpdateConfigPanel.stop. It opens an UpdateWorker window for the
 * selected entry, where force carries the user's choice about a non-empty target directory.
 */
package unnamed;

final class DialogLauncher implements Runnable {
	private boolean force;
	private UpdateConfigPanel owner;

	DialogLauncher(UpdateConfigPanel owner, boolean force) {
		this.owner = owner;
		this.force = force;
	}

	@Override
	public final void run() {
		UpdateWorker tu = new UpdateWorker(owner, (UpdateSettings)owner.selectedEntry, force);

		tu.frame.setVisible(true);
		// The worker starts only when no custom update file was set or the worker opened an output
		// stream; otherwise the window stays open without running.
		if(((UpdateSettings)owner.selectedEntry).updateFile == null || tu.outputStream != null){
			// as the mirror window does: the set stays read-only until UpdateWorker.finish
			((UpdateSettings)owner.selectedEntry).running = true;
			owner.updateEnabledState();
			tu.start();
		}
	}
}
