package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The auto-scroll box of a crawl window: its state is kept with the set editor's window state.
 */
final class CheckboxListener implements ActionListener {

	private CrawlTask owner;

	CheckboxListener(CrawlTask owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Each click copies the box state into the profile that is kept with the window state.
		owner.searchFrame.profile.reportAutoScroll = owner.autoScrollCheck.isSelected();
	}
}
