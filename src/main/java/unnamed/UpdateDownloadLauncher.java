package unnamed;

// Used to delay the execution of the download
final class UpdateDownloadLauncher implements Runnable {
	private UpdatePanel2 panel;

	UpdateDownloadLauncher(UpdatePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		// The download runs on its own thread, off the event thread.
		new UpdateDownloadThread(this.panel, "").start();
	}
}
