/*
 * Deferred task that opens one Url through the frame's appConfig.
 */
package unnamed;

final class OpenItemTask implements Runnable {
	private Url item;
	private OpenItemAction owner;

	OpenItemTask(OpenItemAction owner, Url item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		owner.owner.appConfig.openUrl(item);
	}
}
