package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which cached files of a mirrored site an update run asks the site about, by the HTML and other-files intervals of the set. */
class UpdateIntervalTest {

	@TempDir
	static Path dir;

	@Test
	void onlyFilesOlderThanTheirIntervalAreRevalidated() throws Exception {
		MirrorCrawlTest.dir = dir;
		MirrorCrawlTest.mirrored();
		// HTML: 1 day; other files: 1 week
		String[][] ages = { { "index.html", "120" }, { "sub/page3.html", "120" }, { "secret/s.html", "120" },
				{ "page1.html", "2880" }, { "page2.html", "2880" }, { "style.css", "4320" }, { "notes.txt", "4320" },
				{ "bg.png", "11520" } };
		// Read as minutes, HTML older than 1440 (1 day) and other files older than 10080 (1 week)
		// are asked again: page1, page2 and bg.png.
		for (String[] a : ages) {
			MirrorCrawlTest.age(a[0], Long.parseLong(a[1]));
		}
		MirrorCrawlTest.hits.clear();

		MirrorCrawlTest.update("intervals", "isReuseHtml=yes", "reuseHTML=1d", "isReuseOther=yes", "reuseOther=1w", "isTest=no",
				"updateArchiv=-iv");

		List<String> hits = List.copyOf(MirrorCrawlTest.hits);
		assertEquals(List.of("/bg.png IMS", "/page1.html IMS", "/page2.html IMS"), List.copyOf(new TreeSet<>(hits)));
		// The set hides repeats; this count makes sure each file was asked only once.
		assertEquals(3, hits.size(), hits.toString());
	}
}
