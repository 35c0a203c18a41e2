/*
 * Builds a home folder with a surf set and a source cache holding one stored page and an index
 * folder. It loads texts, filters and surf sets through a Session, then opens the conversion page
 * with properties that ask for a clear copy. It waits for the conversion window to finish and
 * checks what reached the target.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rules of the conversion beside the newer/missing choice: isClear keeps only the body of a stored
 * page, and the index's own search folder is never copied.
 */
class ConvertRuleTest {

	@TempDir
	static Path home;

	@Test
	void clearCopyDropsStoredHeadersAndSkipsTheIndexFolder() throws Exception {
		File dir = home.toFile();
		AppConfig app = AppConfig.instance;
		app.homeDir = dir;
		app.workDir = dir;
		AppFeatures.featureEnabled = true; // the utility choices sit behind the edition gate
		File src = new File(dir, "src"), tgt = new File(dir, "tgt");
		write(new File(dir, "config/surfSet/Test.surfSet"), "MM3-WebAssistant SurfSet 2\ncacheActive=CacheArchive\n");
		// Opened in append mode, so the reversed header and request follow the body written just
		// before.
		try (FileOutputStream out = new FileOutputStream(write(new File(src, "example/www.com/page.html"), "<p>body</p>"),
				true)) {
			out.write(HttpHeaders.toReversedBytes(new StringBuilder("200\nContent-Type:text/html\n\n*/\n--!<")));
			HttpRequest request = new HttpRequest();
			request.parseUrl("GET http://www.example.com/page.html HTTP/1.1");
			out.write(request.toReversedBytes());
		}
		write(new File(src, "mm3tools/www.de/WebAssistant/search/meta.txt"), "index");
		write(new File(src, "mm3tools/www.de/WebAssistant/help.html"), "help");
		Session session = new Session();
		session.host = app;
		SplashWindow splash = new SplashWindow();
		session.loadTexts(splash);
		session.loadFilterConfigs();
		session.loadSurfSets(splash, new SimplePropertyMap());
		app.rebuildIndex();

		// The test clicks nothing, so "start" among these properties must set the conversion
		// going.
		PropertyMap props = new SimplePropertyMap(new String[] { "convert", "surfSet=Test", "sourceCacheArchive=" + src,
				"targetCacheArchive=" + tgt, "isClear=yes", "start" });
		SwingUtilities.invokeAndWait(() -> new PageNavigator(splash, props).showPage(20));
		ConvertFrame frame = null;
		// Polls every 100 ms for up to 30 s until the frame's state is 0 and its log mentions
		// mm3tools. When time runs out the loop simply ends, and the asserts below decide.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			// The last ConvertFrame found among the open windows is the one kept.
			for (Window w : Window.getWindows()) {
				if (w instanceof ConvertFrame) {
					frame = (ConvertFrame) w;
				}
			}
			if (frame != null && frame.logPane != null && frame.state == 0 && frame.logPane.getText().contains("mm3tools")) {
				break;
			}
		}

		assertEquals("<p>body</p>", read(new File(tgt, "example/www.com/page.html")), "body only");
		assertEquals("help", read(new File(tgt, "mm3tools/www.de/WebAssistant/help.html")));
		assertFalse(new File(tgt, "mm3tools/www.de/WebAssistant/search").exists(), "the index stays behind");
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Creates any missing parent folders and returns the file, so that a caller can reopen it to
	 * append.
	 */
	private static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
