package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which files of the local site a mirror run fetches, by the set's link mode, black/white rules, their scope and its limits. */
class LinkRulesTest {

	@TempDir
	static Path dir;

	static SearchFrame panel;

	@Test
	void linkModesRulesAndLimitsDecideWhatIsFetched() throws Exception {
		// MirrorCrawlTest's helpers read its static dir, so the site, the sets and the work folder
		// are put under this test's temporary folder.
		MirrorCrawlTest.dir = dir;
		MirrorCrawlTest.startSite();
		String[][] sets = {
				{ "no", "link=no", "filterWhite=*.*.*/*/*.html" },
				{ "ask", "link=question" },
				{ "black", "link=yes", "filterBlack=*.*.*/sub/*.*" },
				{ "scope", "link=yes", "[filter", " match=*.*.*/*/page1.html", " black=[", "  *.*.*/sub/*.*", " ]", "]" },
				{ "scope2", "link=yes", "[filter", " match=*.*.*/*/page2.html", " black=[", "  *.*.*/sub/*.*", " ]", "]" },
				{ "depth", "link=yes", "withDepth=yes", "depth=1" },
				{ "files", "link=yes", "[cancel", "withFile=yes", "file=2", "]" } };
		for (String[] set : sets) {
			MirrorCrawlTest.writeSet(set[0], java.util.Arrays.copyOfRange(set, 1, set.length));
		}
		// The window is opened once and reused for every set below; each set is chosen by name
		// when it is run.
		panel = MirrorCrawlTest.openWindow("mirror", "select=no");
		String all = "/bg.png /index.html /notes.txt /page1.html /page2.html /secret/s.html /style.css /sub/page3.html";
		// "no": only the white-listed pages; "ask": the question's preset answer (follow) is taken
		assertEquals(all.replace(" /notes.txt", ""), fetched("no"));
		assertEquals(all, fetched("ask"));
		// a black rule, and the same rule in a group that applies only to links found on page1 (or page2)
		assertEquals(all.replace(" /sub/page3.html", ""), fetched("black"));
		assertEquals(all.replace(" /sub/page3.html", ""), fetched("scope"));
		assertEquals(all, fetched("scope2"));
		// one link level: the start page with its stylesheet and image; two files: index and page1
		assertEquals("/bg.png /index.html /style.css", fetched("depth"));
		assertEquals("/bg.png /index.html /page1.html /style.css", fetched("files"));
	}

	/** Runs a set and returns the paths the site was asked for. */
	static String fetched(String set) throws Exception {
		MirrorCrawlTest.hits.clear();
		MirrorCrawlTest.crawl(panel, set);
		// A sorted set drops repeats and orders the paths, so the result does not depend on the
		// order or number of requests.
		TreeSet<String> paths = new TreeSet<>();
		for (String hit : MirrorCrawlTest.hits) {
			// A revalidation counts as the same path as a plain request.
			paths.add(hit.replace(" IMS", ""));
		}
		return String.join(" ", paths);
	}
}
