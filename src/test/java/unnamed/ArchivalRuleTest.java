/*
 * Writes an archival filter list into the config folder and starts the program on that folder. It
 * then turns the current set's archival filter on with that list, fetches three pages from local
 * web servers through the proxy, and checks which of them land in the cache folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The surf set's archival rules through the proxy: a "don't store" rule keeps its page out of the cache, a "store" rule lets it in. */
class ArchivalRuleTest {

	@TempDir
	Path dir;

	@Test
	void blackListedPageStaysOutOfTheCacheAndWhiteListedIsStored() throws Exception {
		Path filters = Files.createDirectories(dir.resolve("work/config/filter/archival"));
		// After the header line, each filterBlack or filterWhite line holds one URL pattern.
		Files.writeString(filters.resolve("rules.filter"),
				"MM3-WebAssistant Filter-Archival 2\r\nfilterBlack=*.*.*/nostore/*.*\r\nfilterBlack=*.*.*/caps/Y.HTML\r\nfilterWhite=*.*.*/keep/x.html\r\n");
		ProxyRoundTripTest.startProgram(dir, 0);
		// the set's archival filter on with the list "rules", as its archival filter page saves it
		Profile set = AppConfig.instance.settings;
		// The list is named by its file name without ".filter".
		set.archivalFilterNames = new String[] { "rules" };
		set.setUseArchivalFilter(true);

		HttpServer black = ProxyRoundTripTest.webServer("/nostore/x.html", "<html>no</html>", "text/html");
		HttpServer white = ProxyRoundTripTest.webServer("/keep/x.html", "<html>yes</html>", "text/html");
		HttpServer caps = ProxyRoundTripTest.webServer("/caps/y.html", "<html>caps</html>", "text/html");
		// Each page reaches the client with status 200, whether or not it is stored.
		assertEquals("200 <html>no</html>", ProxyRoundTripTest.get("http://127.0.0.1:" + black.getAddress().getPort() + "/nostore/x.html"));
		assertEquals("200 <html>yes</html>", ProxyRoundTripTest.get("http://127.0.0.1:" + white.getAddress().getPort() + "/keep/x.html"));
		assertEquals("200 <html>caps</html>", ProxyRoundTripTest.get("http://127.0.0.1:" + caps.getAddress().getPort() + "/caps/y.html"));
		Path cache = dir.resolve("work/CacheArchive/127.0.0.1");
		assertFalse(Files.exists(cache.resolve(black.getAddress().getPort() + "/nostore/x.html")));
		assertTrue(Files.isRegularFile(cache.resolve(white.getAddress().getPort() + "/keep/x.html")));
		// The rule is written /caps/Y.HTML and the URL is /caps/y.html, yet the file is still
		// absent.
		assertFalse(Files.exists(cache.resolve(caps.getAddress().getPort() + "/caps/y.html")), "a rule typed in capitals");
		black.stop(0);
		white.stop(0);
		caps.stop(0);
	}
}
