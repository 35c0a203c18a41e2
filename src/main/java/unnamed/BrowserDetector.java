package unnamed;

import java.io.File;

/**
 * Looks up the known browsers on the PATH and sets BrowserLauncher.browserIndex to the first one
 * found (1 firefox, 2 mozilla, 3 konqueror); with none it stays -1.
 */
final class BrowserDetector extends Thread {
	private static final String[] BROWSERS = { "firefox", "mozilla", "konqueror" };

	BrowserDetector() {
		setDaemon(true);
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
				if (!dirs[j].isEmpty() && new File(dirs[j], BROWSERS[i]).canExecute()) {
					BrowserLauncher.browserIndex = i + 1;
					return;
				}
			}
		}
	}
}
