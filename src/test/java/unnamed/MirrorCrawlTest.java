package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A site mirrored from the mirror window the assistant's "mirror" choice opens: Start runs
 * MirrorInitTask, which starts a MirrorDownloader over a local web site.
 */
class MirrorCrawlTest {

	@TempDir
	static Path dir;

	/** The requests the site got: "path" or "path IMS" when If-Modified-Since was sent. */
	static final List<String> hits = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Chosen by the system when the site starts, and used in every URL and cache path.
	 */
	static int sitePort;

	@Test
	void siteIsMirroredIntoTheCacheThenRevalidated() throws Exception {
		SearchFrame panel = mirrored();
		String base = "http://127.0.0.1:" + sitePort + "/";
		// The cache keeps files under host, then port, then the site's path.
		Path cache = dir.resolve("work/CacheArchive/127.0.0.1/" + sitePort);
		for (String f : new String[] { "index.html", "page1.html", "page2.html", "sub/page3.html", "style.css", "bg.png",
				"secret/s.html" }) {
			assertTrue(Files.isRegularFile(cache.resolve(f)), f);
		}
		assertTrue(Files.readString(cache.resolve("secret/s.html")).contains("Secret"), "page behind the login");
		// The first run asks without If-Modified-Since.
		assertFalse(hits.contains("/index.html IMS"), hits.toString());
		Path report = dir.resolve("work/report/mirror/site");
		String text = Files.readString(report);
		assertTrue(text.startsWith("MM3-WebAssistant Mirror") && text.contains("mirrorSet=site"), text);
		for (String page : new String[] { "index.html", "page1.html", "page2.html", "sub/page3.html", "secret/s.html" }) {
			assertTrue(text.contains("GET " + base + page + "\n"), page + " in " + text);
		}

		// a second run asks the site whether its pages changed; nothing did, so no report is kept
		hits.clear();
		crawl(panel, "site");
		assertTrue(hits.contains("/index.html IMS") && hits.contains("/sub/page3.html IMS"), hits.toString());
		assertFalse(Files.exists(report), "empty report kept");

		// a page that redirects to itself is asked for, and the run still ends
		page(dir.resolve("site"), "sub/page3.html", "<html><body>Page three <a href=\"loop.html\">l</a></body></html>");
		crawl(panel, "site");
		assertTrue(hits.contains("/sub/loop.html"), hits.toString());
	}

	/** Mirrors the local site with links "yes" (set "site") and returns the mirror window. */
	static SearchFrame mirrored() throws Exception {
		startSite();
		writeSet("site", "link=yes");
		SearchFrame panel = openWindow("mirror", "select=site");
		crawl(panel, "site");
		return panel;
	}

	/** Sets the modification time of a cached file of the site to the given age in minutes. */
	static void age(String file, long minutes) throws Exception {
		Path f = dir.resolve("work/CacheArchive/127.0.0.1/" + sitePort + "/" + file);
		Files.setLastModifiedTime(f, java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() - minutes * 60000));
	}

	/** Writes an update set over the site and runs it from the window the assistant's "update" choice opens (UpdateThread). */
	static void update(String name, String... lines) throws Exception {
		Path file = dir.resolve("work/config/update/" + name + ".update");
		Files.createDirectories(file.getParent());
		// The update file is the same format as a mirror set, with links always "yes" ahead of the
		// extra lines.
		Files.writeString(file, "MM3-WebAssistant UpdateSet 1\n#" + name + "\nsurfSet=Surf Set\nstartUrl=http://127.0.0.1:" + sitePort
				+ "/index.html\nreportName=" + name + "\nlink=yes\n" + String.join("\n", lines) + "\n");
		new UpdateThread("", new SimplePropertyMap(new String[] { "select=" + name })).start();
		// Polls every 300 ms for up to 20 seconds for the update window.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			SearchFrame[] found = new SearchFrame[1];
			EventQueue.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof UpdateConfigPanel && w.isShowing()) {
						found[0] = (SearchFrame) w;
					}
				}
			});
			if (found[0] != null) {
				crawl(found[0], name);
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("update window not shown");
			}
			Thread.sleep(300);
		}
	}

	/** A local site: index linking two pages, a subfolder page, a stylesheet with an image, a page behind basic auth. */
	static void startSite() throws Exception {
		Path site = dir.resolve("site");
		page(site, "index.html", "<html><head><link rel=\"stylesheet\" href=\"style.css\"></head><body>"
				+ "<a href=\"page1.html\">1</a> <a href=\"page2.html\">2</a> <a href=\"secret/s.html\">s</a></body></html>");
		page(site, "page1.html", "<html><body>Page one <a href=\"sub/page3.html\">3</a></body></html>");
		page(site, "page2.html", "<html><body>Page two <a href=\"index.html\">home</a> <a href=\"notes.txt\">n</a></body></html>");
		page(site, "sub/page3.html", "<html><body>Page three</body></html>");
		page(site, "secret/s.html", "<html><body>Secret</body></html>");
		page(site, "style.css", "body { background: url(bg.png); }");
		page(site, "bg.png", "PNG");
		page(site, "notes.txt", "notes");
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Port 0 lets the system choose a free port; the site listens on loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String path = x.getRequestURI().getPath();
			String since = x.getRequestHeaders().getFirst("If-Modified-Since");
			// Recorded before any answer, so 302, 401 and 404 requests count as hits too.
			hits.add(path + (since != null ? " IMS" : ""));
			Path file = site.resolve(path.substring(1));
			// The only Authorization value accepted for /secret/: basic credentials user:pw.
			String auth = "Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes(StandardCharsets.ISO_8859_1));
			if (path.endsWith("/loop.html")) { // a page that redirects to itself
				// The Location is the same path, so each follow asks for the same page again.
				x.getResponseHeaders().add("Location", path);
				x.sendResponseHeaders(302, -1);
			} else if (path.startsWith("/secret/") && !auth.equals(x.getRequestHeaders().getFirst("Authorization"))) {
				x.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
				x.sendResponseHeaders(401, -1);
			} else if (!Files.isRegularFile(file)) {
				x.sendResponseHeaders(404, -1);
			} else {
				// Last-Modified is the file time in HTTP date form, to the second.
				String modified = http.format(new Date(Files.getLastModifiedTime(file).toMillis()));
				x.getResponseHeaders().add("Last-Modified", modified);
				x.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html" : path.endsWith(".css") ? "text/css"
						: path.endsWith(".png") ? "image/png" : "text/plain");
				// 304 only when the client sends back exactly the Last-Modified string; any other
				// value gets the full file.
				if (modified.equals(since)) {
					x.sendResponseHeaders(304, -1);
				} else {
					byte[] data = Files.readAllBytes(file);
					// The length is sent before the body; -1 above means a response with no body.
					x.sendResponseHeaders(200, data.length);
					x.getResponseBody().write(data);
				}
			}
			x.close();
		});
		server.start();
		sitePort = server.getAddress().getPort();
	}

	static void page(Path site, String name, String text) throws Exception {
		// Creates sub/ and secret/ for the nested pages.
		Files.createDirectories(site.resolve(name).getParent());
		Files.writeString(site.resolve(name), text);
	}

	/** Writes a mirror set starting at the site's index page, with more lines of the set file. */
	static void writeSet(String name, String... lines) throws Exception {
		Path file = dir.resolve("work/config/mirror/" + name + ".mirror");
		Files.createDirectories(file.getParent());
		// Header, name comment, surf set, start page and report name come first; the caller's
		// lines follow.
		Files.writeString(file, "MM3-WebAssistant MirrorSet 1\n#" + name + "\nsurfSet=Surf Set\nstartUrl=http://127.0.0.1:" + sitePort
				+ "/index.html\nreportName=" + name + "\n" + String.join("\n", lines) + "\n");
	}

	/**
	 * Starts the program as run.sh does with the utility choices unlocked (the edition gate is
	 * kept in main code), goes through the assistant with its preset choices and returns the
	 * window the chosen utility opens.
	 */
	static SearchFrame openWindow(String... options) throws Exception {
		AppFeatures.featureEnabled = true;
		AppFeatures.e = AppFeatures.enabled = true; // the crawl's login and cookie rule lists
		Files.createDirectories(dir.resolve("home"));
		List<String> args = new ArrayList<>(List.of("path=" + dir.resolve("home"), "workdir=" + dir.resolve("work"),
				"portPlain=" + freePort(), "portSSL=" + freePort()));
		args.addAll(List.of(options));
		new de.mm3.ProxyOfflineBrowser(args.toArray(new String[0]));
		long end = System.currentTimeMillis() + 30000;
		SearchFrame[] found = new SearchFrame[1];
		// Polls every 700 ms for up to 30 seconds, clicking at most one button per pass.
		while (System.currentTimeMillis() < end) {
			// later, not and-wait: a Next may open a modal question (the long cache path here)
			EventQueue.invokeLater(() -> {
				Window[] windows = Window.getWindows();
				// the newest window first, so a question is answered before the page under it
				for (int i = windows.length; i-- > 0;) {
					Window w = windows[i];
					if (w instanceof SearchFrame && w.isShowing()) {
						found[0] = (SearchFrame) w;
					}
					for (String button : new String[] { "#957", "#556", "#570" }) {
						AbstractButton b = w.isShowing() ? find(w, button) : null;
						// A button already selected is not clicked again, so a toggle is not
						// turned back off.
						if (b != null && !b.isSelected()) {
							b.doClick();
							return;
						}
					}
				}
			});
			Thread.sleep(700);
			synchronized (found) {
				if (found[0] != null) {
					return found[0];
				}
			}
		}
		throw new AssertionError("set window not shown");
	}

	/** Selects a set and presses Start; answers the login dialog with user/pw, returns when the run has finished. */
	static void crawl(SearchFrame panel, String set) throws Exception {
		// The run's new log window will be at this index of the list.
		int before = crawlWindows().size();
		int hitsBefore = hits.size();
		EventQueue.invokeAndWait(() -> {
			panel.list.setSelectedIndex(panel.listModel.indexOfName(set));
			panel.startButton.doClick();
		});
		long end = System.currentTimeMillis() + 30000;
		// each run opens its own log window (the update window's a little later, from DialogLauncher);
		// the run has ended when that window's last control (#166) is disabled
		while (crawlWindows().size() == before || find(crawlWindows().get(before), "#166") != null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("run did not end");
			}
			EventQueue.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					// the link question (links "ask"): its preset answer, follow
					AbstractButton follow = w instanceof ItemDetailFrame && w.isShowing() ? find(w, "#107") : null;
					if (follow != null) {
						follow.doClick();
					}
					if (w instanceof LoginDialog && w.isShowing()) {
						((LoginDialog) w).userField.setText("user");
						((LoginDialog) w).passwordField.setText("pw");
						// Confirms the login dialog with the credentials the site accepts.
						find(w, "#1005").doClick();
					}
				}
			});
			Thread.sleep(200);
		}
		// the run's window may be seen idle before the run gets going: wait for its first request, then its end
		for (int i = 0; i < 50 && hits.size() == hitsBefore; i++) {
			Thread.sleep(200);
		}
		while (find(crawlWindows().get(before), "#166") != null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
	}

	static List<Window> crawlWindows() {
		List<Window> list = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			// Log windows are told apart from others by their title.
			if (w instanceof javax.swing.JFrame && "#169".equals(((javax.swing.JFrame) w).getTitle())) {
				list.add(w);
			}
		}
		return list;
	}

	static int freePort() throws Exception {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Searches depth-first for an enabled button with this text, or returns null.
	 */
	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isEnabled()) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
