/*
 * Mirrors the test site, ages every cached file, then rewrites page1.html with a later
 * modification time and runs an update set named upd that writes into its own archive. The test
 * checks that unchanged pages were asked for with conditional requests, that only the changed page
 * lands in CacheArchive-upd and in the report, and that the main cache's copy is left as it was.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A mirrored site updated from the update window (UpdateConfigPanel, Start runs an UpdateWorker) after one page changed. */
class UpdateWorkerTest {

	@TempDir
	static Path dir;

	@Test
	void onlyTheChangedPageGoesToTheUpdateArchiveAndTheReport() throws Exception {
		MirrorCrawlTest.dir = dir;
		MirrorCrawlTest.mirrored();
		int port = MirrorCrawlTest.sitePort;
		// The cache directories name the host as address/port/, so this segment prefixes paths in
		// both archives.
		String host = "127.0.0.1/" + port + "/";
		for (String f : new String[] { "index.html", "page1.html", "page2.html", "sub/page3.html", "secret/s.html", "style.css",
				"bg.png", "notes.txt" }) {
			MirrorCrawlTest.age(f, 10);
		}
		Path changed = dir.resolve("site/page1.html");
		Files.writeString(changed, "<html><body>Page one, changed <a href=\"sub/page3.html\">3</a></body></html>");
		// Setting the modification time two minutes ahead makes the site's copy newer than the
		// cached one.
		Files.setLastModifiedTime(changed, FileTime.fromMillis(System.currentTimeMillis() + 120000));
		MirrorCrawlTest.hits.clear();

		MirrorCrawlTest.update("upd", "isReuseHtml=yes", "reuseHTML=1m", "isReuseOther=yes", "reuseOther=1m", "isTest=no",
				"updateArchiv=-upd");

		assertTrue(MirrorCrawlTest.hits.contains("/index.html IMS") && MirrorCrawlTest.hits.contains("/sub/page3.html IMS"),
				MirrorCrawlTest.hits.toString());
		Path archive = dir.resolve("work/CacheArchive-upd/" + host);
		assertTrue(Files.readString(archive.resolve("page1.html")).contains("Page one, changed"));
		assertFalse(Files.exists(archive.resolve("index.html")));
		assertFalse(Files.exists(archive.resolve("bg.png")));
		assertFalse(Files.readString(dir.resolve("work/CacheArchive/" + host + "page1.html")).contains("changed"), "cache kept");
		String report = Files.readString(dir.resolve("work/report/update/upd"));
		assertTrue(report.contains("updateSet=upd") && report.contains("GET http://" + "127.0.0.1:" + port + "/page1.html\n"), report);
		// split leaves one more part than there are "GET " occurrences: "x GET y" gives 2 parts,
		// so the report holds exactly 1 GET.
		assertEquals(1, report.split("GET ").length - 1, report);
	}
}
