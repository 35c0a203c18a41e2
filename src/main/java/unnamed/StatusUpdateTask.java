/*
 * Opens the StringBuilder's text, read when run executes, as a URL through the frame's appConfig.
 */
package unnamed;

final class StatusUpdateTask implements Runnable {
	private StringBuilder text;
	private OpenNodeAction owner;

	StatusUpdateTask(OpenNodeAction owner, StringBuilder text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		owner.owner.appConfig.openUrl(text.toString());
	}
}
