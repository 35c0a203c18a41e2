package unnamed;

import java.io.File;

/**
 * Looks up the known browsers on the PATH and sets BrowserLauncher.browserIndex to the first one
 * found (1 firefox, 2 mozilla, 3 konqueror); with none it stays -1. UrlOpener waits for it before
 * the launcher opens the first URL.
 */
final class BrowserDetector extends Thread {
	private static final String[] BROWSERS = { "firefox", "mozilla", "konqueror" };

	/** The detection that BrowserLauncher's class loading started. */
	private static BrowserDetector started;

	BrowserDetector() {
		setDaemon(true);
		// Recorded when built, not when started. If the detector never ran, join returns at once
		// and browserIndex stays -1.
		started = this;
	}

	/** Waits until the started detection has set BrowserLauncher.browserIndex. */
	static void awaitDetection() {
		try {
			started.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public final void run() {
		String path = System.getenv("PATH");
		if (path == null) {
			return;
		}
		String[] dirs = path.split(File.pathSeparator);
		for (int i = 0; i < BROWSERS.length; i++) {
			for (int j = 0; j < dirs.length; j++) {
				// Browser order beats PATH order: firefox in a late PATH entry wins over mozilla
				// in an early one. Empty PATH entries are skipped so they do not resolve against
				// the working directory.
				if (!dirs[j].isEmpty() && new File(dirs[j], BROWSERS[i]).canExecute()) {
					BrowserLauncher.browserIndex = i + 1;
					return;
				}
			}
		}
	}
}
