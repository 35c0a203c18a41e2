package unnamed;

/**
 * Starts the mirror set shown in a mirror window: creates its MirrorDownloader, shows the
 * crawl window and starts the crawl.
 */
final class MirrorInitTask implements Runnable {

	private MirrorConfigPanel owner;

	MirrorInitTask(MirrorConfigPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The shown entry of a mirror window must be a MirrorSettings, or the cast fails.
		MirrorDownloader downloader = new MirrorDownloader(owner, (MirrorSettings) owner.selectedEntry);
		// The crawl window is shown before the run starts, so its first messages have somewhere to
		// appear.
		downloader.frame.setVisible(true);
		downloader.start();
	}
}
