/*
 * Tests prefetching in two ways. The first runs it end to end: a page fetched through the proxy
 * online pulls its linked pages into the cache, and those pages are then served with the site
 * stopped and the profile offline. The second drives PrefetchTask directly against a fixed page.
 * It shows which links each prefetchFollow mode queues, and that depth 1 queues no links at all.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Prefetch: the links of a page served online are fetched into the cache ahead of the browser. */
class PrefetchTest {

	@TempDir
	Path dir;

	@Test
	void linkedPagesLandInTheCacheAndAreServedOffline() throws Exception {
		AppFeatures.e = AppFeatures.enabled = AppFeatures.prefetchSupported = true; // a licensed edition's prefetch
		Map<String, String> pages = Map.of("/index.html", "<html><body><a href=\"a.html\">A</a> <a href=\"sub/b.html\">B</a></body></html>",
				"/a.html", "<html>A</html>", "/sub/b.html", "<html>B</html>");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] data = pages.get(x.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "text/html");
			x.sendResponseHeaders(200, data.length);
			x.getResponseBody().write(data);
			x.close();
		});
		server.start();
		// The program is started only after the site is up, and the depth is set after startup.
		ProxyRoundTripTest.startProgram(dir, 0);
		// prefetch depth 2, as the surf set's prefetch page saves it
		AppConfig.instance.settings.prefetchDepth = 2;
		int port = server.getAddress().getPort();
		String base = "http://127.0.0.1:" + port + "/";

		assertEquals(200, ProxyRoundTripTest.status(ProxyRoundTripTest.get(base + "index.html")));
		Path cache = dir.resolve("work/CacheArchive/127.0.0.1/" + port);
		// Polls up to 100 times at 100 ms (about 10 seconds) until both linked pages are in the
		// cache.
		for (int i = 0; i < 100 && !(Files.isRegularFile(cache.resolve("a.html")) && Files.isRegularFile(cache.resolve("sub/b.html"))); i++) {
			Thread.sleep(100);
		}
		// With the server stopped and the profile offline, the answers below can only come from
		// the cache.
		server.stop(0);
		AppConfig.instance.settings.online = false;
		assertEquals("200 <html>A</html>", ProxyRoundTripTest.get(base + "a.html"));
		assertEquals("200 <html>B</html>", ProxyRoundTripTest.get(base + "sub/b.html"));
	}

	@Test
	void depthAndFollowSettingDecideWhichLinksAreQueued() throws Exception {
		String html = "<html><body><a href=\"sub/a.html\">a</a><a href=\"/other/b.html\">b</a>"
				+ "<a href=\"http://img.example.com/c.html\">c</a><a href=\"http://elsewhere.org/d.html\">d</a></body></html>";
		String a = "http://www.example.com/dir/sub/a.html", b = "http://www.example.com/other/b.html",
				c = "http://img.example.com/c.html", d = "http://elsewhere.org/d.html";
		// no queued fetch starts: the queue counts as busy
		TaskQueue.INSTANCE.activeCount = 1000;
		// The base page is /dir/page.html. "path" keeps only /dir/sub/a.html, "host" adds the
		// host-root /other/b.html, "domain" adds img.example.com, and "all" adds elsewhere.org.
		assertEquals(Set.of(a), queued("path", 2, html));
		assertEquals(Set.of(a, b), queued("host", 2, html));
		assertEquals(Set.of(a, b, c), queued("domain", 2, html));
		assertEquals(Set.of(a, b, c, d), queued("all", 2, html));
		// depth 1 fetches a page's parts, not its links
		assertEquals(Set.of(), queued("all", 1, html));
	}

	/** The links queued for the page http://www.example.com/dir/page.html with the surf set's prefetchFollow setting. */
	private static Set<String> queued(String follow, int depth, String html) {
		Profile profile = new Profile();
		// The Profile gets its prefetchFollow mode the same way a surf set file would set it.
		new SurfSetConfig().loadSurfSet(new SimplePropertyMap(new String[] { "prefetchFollow=" + follow }), profile);
		Url page = new Url("http://www.example.com/dir/page.html");
		PrefetchTask fetcher = new PrefetchTask(profile, new Download(page, null, null, null, 1, null), null, depth, true);
		fetcher.pageParser = new HtmlPageProcessor(fetcher);
		fetcher.pageParser.parse(new RawContent(html.getBytes(StandardCharsets.ISO_8859_1), "ISO-8859-1"), page, profile);
		// TaskQueue.INSTANCE is shared across calls, so it is emptied first; otherwise earlier
		// calls' tasks would show up in this result.
		TaskQueue.INSTANCE.tasks.clear();
		// The parsed links are queued as PrefetchTask entries on the shared queue, and each
		// entry's url.href is collected below.
		fetcher.queueLinkedResources(depth);
		Set<String> urls = new HashSet<>();
		for (PrefetchTask task : TaskQueue.INSTANCE.tasks) {
			urls.add(task.url.href);
		}
		return urls;
	}
}
