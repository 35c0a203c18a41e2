/*
 * Drives the proxy end to end. A local HttpServer serves generated HTML pages, and a ProxyServer
 * is started on a free port with its work, home and cache folders in a class-wide temp dir. Every
 * request goes through the proxy by way of HttpURLConnection with an HTTP Proxy. The single test
 * browses pages, then reads the proxy's history and cache-listing pages. It then switches the
 * profile offline to record a miss and offline work, switches back and loads that work, polling
 * for the cache file. start() fills the static fields that every helper and the test share, and
 * stop() closes both servers.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The proxy's own pages, asked for through the running proxy as a browser would. */
class ProxyPagesTest {

   /**
    * Static, so that one directory serves the static setup and the whole class; the cache path
    * checked near the end is built from it.
    */
   @TempDir
   static Path tmp;

   /**
    * The origin server the proxied pages come from.
    */
   static HttpServer web;
   static ProxyServer server;
   static int port;
   static String site;

   @BeforeAll
   static void start() throws Exception {
      AppFeatures.e = AppFeatures.enabled = true; // loading offline work fetches as prefetch does, a licensed edition's job
      // Port 0 lets the OS pick a free port, which is read back when site is built.
      web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      web.createContext("/", exchange -> {
         String path = exchange.getRequestURI().getPath();
         // The body echoes the request path in the title and text, so an assertion can tell which
         // page came back: /one.html gives "text of /one.html".
         byte[] body = ("<html><head><title>Page " + path + "</title></head><body>text of " + path + "</body></html>")
            .getBytes(StandardCharsets.UTF_8);
         exchange.getResponseHeaders().add("Content-Type", "text/html");
         // Any path containing "missing" gets 404 with the same body, so the proxy sees a
         // not-found to list under /history/fileNotFound.
         exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
         exchange.getResponseBody().write(body);
         exchange.close();
      });
      web.start();
      site = "http://127.0.0.1:" + web.getAddress().getPort();

      AppConfig config = AppConfig.instance;
      Messages.languageSelector = config;
      new Icons();
      config.logBrowser = false;
      config.workDir = tmp.toFile();
      config.homeDir = tmp.toFile();
      config.historyOnline = true; // isHistoryOnline
      config.historyFileNotFound = true; // isHistoryFileNotFound
      Profile profile = new Profile();
      // The single cache folder; fetched pages land under CacheArchive/host/port/path inside it.
      profile.cacheDirs = new File[] {new File(tmp.toFile(), "CacheArchive")};
      config.settings = profile;
      // Binding port 0 and closing the socket yields a port number that the proxy then listens on.
      try (ServerSocket s = new ServerSocket(0)) {
         port = s.getLocalPort();
      }
      config.proxyHost = "127.0.0.1";
      config.proxyPort = port;
      server = new ProxyServer(port, "127.0.0.1");
      server.start();
   }

   @AfterAll
   static void stop() {
      server.close();
      web.stop(0);
   }

   static HttpURLConnection open(String url) throws Exception {
      // With an HTTP proxy, HttpURLConnection sends the absolute URL in the request line to the
      // proxy, as a browser set up for a proxy does.
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(proxy);
      // The timeouts make a stalled proxy fail the test instead of blocking it.
      c.setConnectTimeout(5000);
      c.setReadTimeout(10000);
      return c;
   }

   static String get(String url) throws Exception {
      HttpURLConnection c = open(url);
      // For status 400 and above getInputStream throws, so the error stream is read instead; that
      // way 404 pages still return their text.
      InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
   }

   @Test
   void browsedPagesShowOnTheHistoryAndInTheCacheListing() throws Exception {
      assertTrue(get(site + "/one.html").contains("text of /one.html"));
      assertTrue(get(site + "/dir/two.html").contains("text of /dir/two.html"));
      get(site + "/dir/missing.html");

      // Requests to the proxy's own host and port are answered with the proxy's pages rather than
      // forwarded.
      String history = get("http://127.0.0.1:" + port + "/history/online");
      // The page text is passed as the assertion message, so a failure shows what the history
      // listed.
      assertTrue(history.contains("127.0.0.1:" + web.getAddress().getPort() + "/one.html"), history);
      assertTrue(history.contains("/dir/two.html"), history);
      String notFound = get("http://127.0.0.1:" + port + "/history/fileNotFound");
      assertTrue(notFound.contains("/dir/missing.html"), notFound);
      assertTrue(get("http://127.0.0.1:" + port + "/history/").contains("/history/online"));

      // the navigator's start page lists the cached host, the host's listing its folder and file
      String start = get("http://l.s/");
      // The navigator's host l.s is answered by the proxy itself; its start page links to site +
      // "/ls".
      assertTrue(start.contains(site + "/ls"), start);
      String root = get(site + "/ls");
      // Listing links are relative and single-quoted, and a folder's link ends in /ls.
      assertTrue(root.contains("href='dir/ls'") && root.contains("href='one.html'"), root);
      assertTrue(get(site + "/dir/ls").contains("href='two.html'"));
      assertEquals("image/png", open("http://l.s/14.png").getContentType());

      // offline, a page not in the cache is noted as missed and as work for later; loading the
      // work online fetches it into the cache
      AppConfig.instance.historyOffline = true; // isHistoryOffline
      AppConfig.instance.settings.online = false;
      // With online false and /later.html never fetched, there is nothing to serve, so the proxy
      // answers 404.
      assertEquals(404, open(site + "/later.html").getResponseCode());
      assertTrue(get("http://127.0.0.1:" + port + "/history/fileNotFound").contains("/later.html"));
      assertTrue(get("http://127.0.0.1:" + port + "/history/offline").contains("/later.html"));
      AppConfig.instance.settings.online = true;
      get("http://127.0.0.1:" + port + "/history/offline?load");
      File later = new File(tmp.toFile(), "CacheArchive/127.0.0.1/" + web.getAddress().getPort() + "/later.html");
      // Polls at most 50 times at 100 ms, so up to 5 seconds for the fetched file to appear.
      for (int i = 0; i < 50 && !later.isFile(); i++) {
         Thread.sleep(100);
      }
      assertTrue(later.isFile());
      // Once the offline work is loaded, its file is gone.
      assertFalse(TrafficLogger.offlineWorkFile.exists());

      // Numbered images and styles on the proxy's own host come with their content types.
      HttpURLConnection image = open("http://127.0.0.1:" + port + "/12.png");
      assertEquals("image/png", image.getContentType());
      assertTrue(image.getInputStream().readAllBytes().length > 0);
      HttpURLConnection style = open("http://127.0.0.1:" + port + "/6.css");
      assertEquals("text/css", style.getContentType());
      assertEquals(404, open("http://127.0.0.1:" + port + "/nothing/here.html").getResponseCode());
   }
}
