package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The stop button of a crawl window: while the crawl runs it stops it; once the crawl has
 * finished and written a report, it opens the report in the browser.
 */
final class OpenUrlListener implements ActionListener {

	private CrawlTask owner;

	OpenUrlListener(CrawlTask owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// State 4: the crawl has ended. The report URL is the proxy address, then the label, then
		// the set's output name.
		if (owner.runState == 4) {
			StringBuilder sb = new StringBuilder(60);
			CrawlTask.appConfig.appendProxyAddress(sb);
			UrlOpener.open(CrawlTask.appConfig.browserProgram, sb.append(owner.label).append(owner.site.outputName).toString());
		} else {
			// State 3 asks the running crawl to stop; the button is disabled so the request is
			// made only once.
			owner.runState = 3;
			CrawlTask.setControlEnabled(owner.stopButton, false);
		}
	}
}
