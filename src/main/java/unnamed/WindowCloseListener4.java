package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of a crawl stops the crawl if it still runs, keeps the window's bounds for
 * the next run and closes the window.
 */
final class WindowCloseListener4 extends WindowAdapter {

	private CrawlTask owner;

	WindowCloseListener4(CrawlTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Only raises the state to 3; a state already 3 or above is kept.
		if (owner.runState < 3) {
			owner.runState = 3;
		}
		// Bounds are read before dispose, while the frame still holds them.
		owner.searchFrame.profile.secondaryBounds.setFromRectangle(owner.frame.getBounds());
		owner.frame.dispose();
	}
}
