/*
 * Runs a full search round trip: a local HTTP server serves small HTML pages, and each request
 * goes through a ProxyServer so the pages land in a cache directory. An IndexerWindow is then
 * started and left to run until a meta file appears in that cache. The test then queries
 * SearchPage through the same proxy. The helper get sends every request via the proxy on the field
 * port. The assertions cover result links, term highlighting, site and prefix filters, completion
 * replies and paging.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A search of the cache through the proxy, on an index the indexer built of pages browsed through it. */
class SearchPageTest {

   @TempDir
   Path tmp;

   /**
    * Set inside the test before the first get call, and get depends on it.
    */
   int port;

   String get(String url) throws Exception {
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
      c.setReadTimeout(10000);
      // HttpURLConnection throws on getInputStream for status 400 and above, so error replies are
      // read from the error stream and returned as text.
      return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(),
         StandardCharsets.UTF_8);
   }

   @Test
   void searchRoundTripThroughTheProxy() throws Exception {
      HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      web.createContext("/", exchange -> {
         String path = exchange.getRequestURI().getPath();
         // Paths starting with /p all share the word quokka, which gives twelve hits for the
         // paging checks. a.html pairs zebra with garden, and c.html holds an entity-encoded
         // accented word and zebu. Every other path, such as b.html, gets zebra and zoo.
         String text = path.startsWith("/p") ? "the common word quokka is on page " + path
            : path.equals("/a.html") ? "the zebra walks through the garden"
            : path.equals("/c.html") ? "a z&eacute;bra and a zebu" : "a zebra sleeps in the zoo";
         byte[] body = ("<html><head><title>Title " + path + "</title></head><body><p>" + text + "</p></body></html>")
            .getBytes(StandardCharsets.UTF_8);
         exchange.getResponseHeaders().add("Content-Type", "text/html");
         exchange.sendResponseHeaders(200, body.length);
         exchange.getResponseBody().write(body);
         exchange.close();
      });
      web.start();
      int webPort = web.getAddress().getPort();

      AppConfig config = AppConfig.instance;
      Messages.languageSelector = config;
      new Icons();
      config.logBrowser = false;
      config.workDir = tmp.toFile();
      config.homeDir = tmp.toFile();
      File cache = new File(tmp.toFile(), "CacheArchive");
      Profile profile = new Profile();
      profile.cacheDirs = new File[] {cache};
      config.settings = profile;
      config.console.addProfile(profile, null);
      config.rebuildIndex();
      // Binding port 0 asks the system for a free port, and the socket is closed so the proxy can
      // bind that number.
      try (ServerSocket s = new ServerSocket(0)) {
         port = s.getLocalPort();
      }
      config.proxyHost = "127.0.0.1";
      config.proxyPort = port;
      ProxyServer server = new ProxyServer(port, "127.0.0.1");
      server.start();
      try {
         get("http://127.0.0.1:" + webPort + "/a.html");
         get("http://localhost:" + webPort + "/b.html");
         get("http://localhost:" + webPort + "/c.html");
         for (int i = 1; i <= 12; i++) {
            get("http://127.0.0.1:" + webPort + "/p" + i + ".html");
         }

         // the indexer, started as its window's start parameter does
         PropertyMap props = new SimplePropertyMap();
         props.put("start", "");
         props.put("order", "string");
         IndexerWindow indexer = new IndexerWindow(props);
         File urls = new File(cache, "mm3tools/www.de/WebAssistant/search/meta.txt");
         // Waits at most 200 times 100 ms, that is 20 seconds, for meta.txt. It then allows a
         // further 500 ms before disposing the indexer.
         for (int i = 0; i < 200 && !urls.isFile(); i++) {
            Thread.sleep(100);
         }
         Thread.sleep(500);
         indexer.dispose();

         String search = "http://127.0.0.1:" + port + SearchPage.PATH;
         String zebra = get(search + "?q=zebra");
         assertTrue(zebra.contains("href='http://127.0.0.1:" + webPort + "/a.html'"), zebra);
         assertTrue(zebra.contains("href='http://localhost:" + webPort + "/b.html'"), zebra);
         assertTrue(zebra.contains("<b>zebra</b>"), zebra);
         // the link opens the cached page
         assertTrue(get("http://localhost:" + webPort + "/b.html").contains("zoo"));

         String site = get(search + "?q=zebra+site:localhost");
         assertTrue(site.contains("/b.html'") && !site.contains("/a.html'"), site);
         String garden = get(search + "?q=zeb*+garden");
         assertTrue(garden.contains("/a.html'") && !garden.contains("/b.html'"), garden);
         // in the collator's order (order=string) the accented word stands among the words with zeb
         assertTrue(get(search + "?q=zeb*").contains("/c.html'"));
         // The completion reply is a JSON-like array holding the prefix and its matching words,
         // here zebra and zebu.
         assertEquals("[\"zeb\", [\"zebra\",\"zebu\",]]", get(search + "?complete=zeb"));

         String first = get(search + "?q=quokka&hit=5");
         String third = get(search + "?q=quokka&hit=5&start=10");
         // Twelve quokka pages with hit=5 give five links on the first page. start=10 leaves only
         // hits 11 and 12, and the pager link for page 3 carries start=10.
         assertEquals(5, count(first, "<a href='http://127.0.0.1:" + webPort + "/p"));
         assertEquals(2, count(third, "<a href='http://127.0.0.1:" + webPort + "/p"));
         assertTrue(first.contains("start=10'>3</a>"), first);

         String none = get(search + "?q=nosuchword");
         assertFalse(none.contains("<a href='http"), none);
         // A query with no hits still renders a count paragraph that starts with 0.
         assertTrue(none.contains("<p>0 "), none);

         assertEquals("[\"quo\", [\"quokka\",]]", get(search + "?complete=quo"));
      } finally {
         // Runs even when an assertion fails, so the proxy and web server are always shut down.
         server.close();
         web.stop(0);
      }
   }

   static int count(String text, String part) {
      int n = 0;
      // Each search restarts one character past the last match, so overlapping occurrences are
      // counted. Absent text yields 0.
      for (int i = text.indexOf(part); i != -1; i = text.indexOf(part, i + 1)) {
         n++;
      }
      return n;
   }
}
