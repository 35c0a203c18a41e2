package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The skip button of a crawl window: the next links found are put to the user again, whatever
 * was chosen for them before. The button comes back once they have been.
 */
final class ToggleListener implements ActionListener {

	private CrawlTask owner;

	ToggleListener(CrawlTask owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Only raises the flag and disables the button; the crawl acts on the flag later.
		owner.pendingReset = true;
		CrawlTask.setControlEnabled(owner.skipButton, false);
	}
}
