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
		UpdateDialog tu = new UpdateDialog(owner, (UpdateRecord)owner.selectedEntry, force);

		tu.window.setVisible(true);
		// Starts the update when no custom folder was chosen, or when the dialog returned a
		// result.
		if(((UpdateRecord)owner.selectedEntry).resolvedDir == null || tu.result != null){
			tu.start();
		}
	}
}
