/*
 * Builds a source cache and a target cache in a temporary home, loads texts, filter lists and a
 * surf set that turns on the advertising and session filters, then runs the assistant's convert
 * choice twice. The first run uses isTest=yes and no target; the second gives a target. The run
 * helper opens the assistant page, answers Yes to each option dialog it finds and polls until the
 * conversion frame has logged a page, then returns the detail pane text. The tree helper records
 * each file's text and modification time, so the target can be compared before and after a run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The assistant's "convert" choice with the start option: a cache is re-filed into a target cache
 * by the surf set's rules (session ids dropped from file names, the bypass list skipped), copying
 * only what is missing or newer; isTest only reports.
 */
class ConvertTest {

	@TempDir
	static Path home;

	@Test
	void conversionCopiesMissingAndNewerAndSkipsBypassedPages() throws Exception {
		File dir = home.toFile();
		AppConfig app = AppConfig.instance;
		// Home and work directory of the shared AppConfig singleton both point at the temporary
		// folder, so config/, src/ and tgt/ sit side by side.
		app.homeDir = dir;
		app.workDir = dir;
		AppFeatures.featureEnabled = true; // the utility choices sit behind the edition gate
		// The surf set is the only file written with time 0, so write leaves its modification time
		// alone. Its filter keys select the default advertising and session lists, which the test
		// relies on to keep banner.html out and to drop ?sid=7 from target names.
		write(dir, "config/surfSet/Test.surfSet", "MM3-WebAssistant SurfSet 2\ncacheActive=CacheArchive\n"
				+ "isAdvertisingFilter=yes\nadvertisingFilter=default\nisSessionFilter=yes\nsessionFilter=default\n", 0);
		String src = dir + "/src", tgt = dir + "/tgt";
		// The times decide each case. news is newer in the source (2000000000000 > 1000000000000)
		// and is copied over. old is older in the source and stays. fresh has no target copy and
		// is copied. mine exists only in the target and is left alone.
		write(dir, "src/example/www.com/news.html?sid=7", "news new", 2_000_000_000_000L);
		write(dir, "src/example/www.com/old.html?sid=7", "old source", 1_000_000_000_000L);
		write(dir, "src/example/www.com/fresh.html?sid=7", "fresh", 1_000_000_000_000L);
		write(dir, "src/example/ads.com/banner.html", "banner", 1_000_000_000_000L);
		write(dir, "tgt/example/www.com/news.html", "news old", 1_000_000_000_000L);
		write(dir, "tgt/example/www.com/old.html", "old target", 2_000_000_000_000L);
		write(dir, "tgt/example/www.com/mine.html", "only in target", 1_000_000_000_000L);
		// The session reads texts, filter lists and the Test surf set from the home folder before
		// the assistant is opened, so surfSet=Test can be found.
		Session session = new Session();
		session.host = app;
		SplashWindow splash = new SplashWindow();
		session.loadTexts(splash);
		session.loadFilterConfigs();
		session.loadSurfSets(splash, new SimplePropertyMap());
		app.rebuildIndex();
		// The snapshot is taken before either run, so the isTest run can be checked for having
		// written nothing.
		Map<String, String> before = tree(new File(tgt));

		// Without targetCacheArchive, and with isTest=yes, the log still lists news, fresh and
		// old, but the target tree must keep every text and time.
		String test = run(splash, "convert", "surfSet=Test", "sourceCacheArchive=" + src, "isTest=yes", "start");
		assertEquals(before, tree(new File(tgt)), "isTest copies nothing");
		assertTrue(test.contains(entry("news")) && test.contains(entry("fresh")) && test.contains(entry("old")), test);
		assertFalse(test.contains("banner"), test);

		// In the real run old.html drops out of the log because its source copy is older than the
		// target's. banner never appears, since its host is on the bypass list.
		String real = run(splash, "convert", "surfSet=Test", "sourceCacheArchive=" + src, "targetCacheArchive=" + tgt,
				"start");
		assertTrue(real.contains(entry("news")) && real.contains(entry("fresh")), real);
		assertFalse(real.contains("old.html") || real.contains("banner"), real);
		Map<String, String> after = tree(new File(tgt));
		// remove both checks and takes out the two changed entries, so the final comparison covers
		// only files that must stay as they were. news.html is also taken out of before, since its
		// content changed.
		assertEquals("news new@2000000000000", after.remove("example/www.com/news.html"), "newer in source");
		assertEquals("fresh@1000000000000", after.remove("example/www.com/fresh.html"), "missing in target");
		before.remove("example/www.com/news.html");
		assertEquals(before, after, "older in source, only in target and bypassed pages stay as they were");
	}

	/** What the log lists for a re-filed page: URL, source and target. */
	private static String entry(String name) {
		return "http://www.example.com/" + name + ".html?sid=7\n/example/www.com/" + name
				+ ".html?sid=7\n/example/www.com/" + name + ".html\n";
	}

	/** Picks the choice in the assistant as the program does, answers Yes to its question and waits for the end of the run. */
	private static String run(SplashWindow splash, String... args) throws Exception {
		PropertyMap props = new SimplePropertyMap(args);
		// Windows left from an earlier run are disposed, so the scan below finds only this run's
		// frame and dialogs.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
		// The page is built and shown on the event thread. invokeAndWait returns once it is shown,
		// not when the conversion ends.
		SwingUtilities.invokeAndWait(() -> new PageNavigator(splash, props).showPage(20));
		ConvertFrame frame = null;
		// Polls every 100 ms for up to 30 s. The loop's update clause does the sleep.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof ConvertFrame && w.isDisplayable()) {
					frame = (ConvertFrame) w;
				} else if (w instanceof JDialog && w.isShowing()) {
					for (Component c : ((JDialog) w).getContentPane().getComponents()) {
						if (c instanceof JOptionPane) {
							// Setting the option pane's value on the event thread answers its
							// question with Yes and closes the dialog.
							SwingUtilities.invokeLater(() -> ((JOptionPane) c).setValue(JOptionPane.YES_OPTION));
						}
					}
				}
			}
			// The loop stops once the frame has a log pane, its state field is 0 and the log
			// mentions "example".
			if (frame != null && frame.logPane != null && frame.state == 0 && frame.logPane.getText().contains("example")) {
				break;
			}
		}
		// An empty invokeAndWait lets events already queued run first, so the detail text read
		// next includes them.
		SwingUtilities.invokeAndWait(() -> {});
		return frame.detailPane.getText();
	}

	/** Files below dir by path, with their text and modification time. */
	private static Map<String, String> tree(File dir) throws IOException {
		Map<String, String> files = new TreeMap<>();
		// Files.walk gives a Stream. The cast to Iterable over its iterator lets it drive the
		// for-each loop.
		for (Path p : (Iterable<Path>) Files.walk(dir.toPath()).filter(Files::isRegularFile)::iterator) {
			// Keys use forward slashes on every platform to match the literal paths in the test.
			// Values join text and time with @, e.g. "fresh@1000000000000".
			files.put(dir.toPath().relativize(p).toString().replace(File.separatorChar, '/'),
					new String(Files.readAllBytes(p), StandardCharsets.UTF_8) + "@" + p.toFile().lastModified());
		}
		return files;
	}

	/**
	 * Writes UTF-8 text and creates parent folders. A time of 0 keeps the modification time the
	 * write gave.
	 */
	private static void write(File dir, String name, String text, long time) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		if (time != 0) {
			file.setLastModified(time);
		}
	}
}
