/*
 * Fills a temporary cache with pages in the proxy's file format, adds stop and keep word lists and
 * a surf set, then opens the assistant's indexer choice. The options set a minimum word length of
 * 3, keep numbers, use string order and name a log file. A poll waits until the indexer window
 * exists, meta.txt is written and the start button is enabled, then the index files are read back
 * with SearchIndexBase's binary search and WordCompleter. The checks cover words found, stop
 * words, short words, a page of script calls, a stylesheet, completion and the log.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The assistant's "indexer" choice with the Start option: the index of a cache written by the
 * proxy is read back by the search's readers (SearchIndexBase, WordCompleter).
 */
class IndexerTest {

	@TempDir
	static Path home;

	@Test
	void indexOfCachedPagesIsFoundBackBySearch() throws Exception {
		File dir = home.toFile();
		AppConfig app = AppConfig.instance;
		app.homeDir = dir;
		app.workDir = dir;
		AppFeatures.featureEnabled = true; // the utility choices sit behind the edition gate
		write(dir, "config/surfSet/Test.surfSet", "MM3-WebAssistant SurfSet 2\ncacheActive=CacheArchive\n");
		// The first line of each list names its charset. "und" is dropped as a stop word; "zu" is
		// kept although shorter than minWordLength.
		write(dir, "config/search/negative.de.txt", "ISO-8859-1\nund\n");
		write(dir, "config/search/positive.de.txt", "UTF-8\nzu\n");
		File cache = new File(dir, "CacheArchive");
		// Only pages given a URL get the trailing status, headers and request. script.html and
		// style.css are body only.
		page(cache, "example/www.com/index.MM3.html", "http://www.example.com/", "text/html",
				"<html><head><title>Kaffee</title></head><body><p>Über Kaffee und Bohnen, ab zu 2026.</p></body></html>");
		page(cache, "example/www.com/docs/readme.txt", "http://www.example.com/docs/readme.txt", "text/plain",
				"Teapots and mugs");
		// a page of script calls only, listed just before readme.txt
		page(cache, "example/www.com/docs/script.html", null, null, "<html><body>document.write close</body></html>");
		page(cache, "example/www.com/style.css", null, null, "stylish { }");
		page(cache, "other/www.org/page.html", "http://www.other.org/page.html", "text/html",
				"<html><body>Crème brûlée recipe</body></html>");

		File log = new File(dir, "index.log");
		PropertyMap props = new SimplePropertyMap(new String[] { "indexer", "minWordLength=3", "withNumber=yes", "order=string",
				"log=" + log, "start" });
		Session session = new Session();
		session.host = app;
		SplashWindow splash = new SplashWindow();
		session.loadTexts(splash);
		session.loadFilterConfigs();
		session.loadSurfSets(splash, props);
		app.rebuildIndex();
		SwingUtilities.invokeAndWait(() -> new PageNavigator(splash, props).showPage(20));

		// The index files are written under the cache in this folder.
		File searchDir = new File(cache, "mm3tools/www.de/WebAssistant/search");
		IndexerWindow frame = null;
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				if (w instanceof IndexerWindow) {
					frame = (IndexerWindow) w;
				}
			}
			// Running queued events each round lets the start button's state catch up before it is
			// checked.
			SwingUtilities.invokeAndWait(() -> {});
			// meta.txt alone is not enough. The loop also waits for the start button to be
			// enabled.
			if (frame != null && new File(searchDir, "meta.txt").isFile() && frame.startButton.isEnabled()) {
				break;
			}
		}
		assertTrue(new File(searchDir, "meta.txt").isFile(), "index written");
		for (String name : new String[] { "url.db", "domain.index", "domain.db", "word.index", "word.db", "table.db" }) {
			assertTrue(new File(searchDir, name).isFile(), name);
		}

		assertEquals(List.of("http://www.example.com/"), urlsOf("kaffee"));
		assertEquals(List.of("http://www.example.com/"), urlsOf("über"));
		assertEquals(List.of("http://www.example.com/"), urlsOf("zu"), "short word on the positive list");
		assertEquals(List.of("http://www.example.com/"), urlsOf("2026"), "number, as withNumber asks");
		assertEquals(List.of("http://www.example.com/docs/readme.txt"), urlsOf("teapots"));
		assertEquals(List.of("http://www.other.org/page.html"), urlsOf("crème"));
		assertEquals(List.of(), urlsOf("und"), "stop word");
		assertEquals(List.of(), urlsOf("ab"), "too short");
		assertEquals(List.of(), urlsOf("document"), "rejected page");
		assertEquals(List.of(), urlsOf("stylish"), "stylesheet");
		assertTrue(WordCompleter.completeWord("üb").contains("\"über\""));
		assertTrue(WordCompleter.completeWord("br").contains("\"brûlée\""));
		// A prefix with no match gives back the prefix and an empty list in this bracketed form.
		assertEquals("[\"zt\", []]", WordCompleter.completeWord("zt"), "nothing after the last word");

		// The log writer is flushed first, so buffered lines are on disk when the file is read.
		frame.logWriter.flush();
		String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(logged.contains("LogFile: " + log) && logged.contains("example"), logged);
	}

	/** The URLs the index lists for a word, read as the search does. */
	private static List<String> urlsOf(String word) throws IOException {
		SearchIndexBase.selectArchive(new ListPropertyMap(0));
		BinaryFile index = SearchIndexBase.openDataFile("word.index");
		BinaryFile words = SearchIndexBase.openDataFile("word.db");
		BinaryFile table = SearchIndexBase.openDataFile("table.db");
		BinaryFile urls = SearchIndexBase.openDataFile("url.db");
		List<String> found = new ArrayList<>();
		// word.index holds 4-byte entries, so its length divided by 4 is the entry count. A
		// negative result means the word is absent.
		int i = SearchIndexBase.binarySearch(word, index, words, (int) (index.file.length() / 4));
		if (i >= 0) {
			// A chain of offsets: the index entry points into word.db, where the word text is
			// skipped and the next value points into table.db. There a count is followed by packed
			// offsets into url.db, each leading to one URL.
			index.seek((long) i << 2);
			words.seek(index.readUInt32());
			words.readUtf8();
			table.seek(words.readUInt32());
			for (int n = table.readVarInt(); n-- > 0;) {
				urls.seek(table.readPackedInt());
				found.add(urls.readUtf8());
			}
		}
		// Each of the four files is opened anew per call and closed here, so every lookup starts
		// from fresh handles.
		for (BinaryFile f : new BinaryFile[] { index, words, table, urls }) {
			f.file.close();
		}
		return found;
	}

	/** A cache file as the proxy writes it: body, reversed status and headers, reversed request. */
	private static void page(File cache, String key, String url, String type, String body) throws IOException {
		File file = new File(cache, key);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
			if (url != null) {
				// Status and headers are written reversed after the body, followed by the reversed
				// request built from the GET line.
				out.write(HttpHeaders.toReversedBytes(
						new StringBuilder("200\nContent-Type:" + type + "; charset=UTF-8\n\n*/\n--!<")));
				HttpRequest request = new HttpRequest();
				request.parseUrl("GET " + url + " HTTP/1.1");
				out.write(request.toReversedBytes());
			}
		}
	}

	private static void write(File dir, String name, String text) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
