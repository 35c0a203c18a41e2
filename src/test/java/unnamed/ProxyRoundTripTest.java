package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HTTP proxy started from the program's start: a page fetched online, then served from the cache offline. */
class ProxyRoundTripTest {

	@TempDir
	Path dir;

	/**
	 * The port is static so the static get and raw helpers reach the proxy started by
	 * startProgram.
	 */
	static int proxyPort;

	@Test
	void pageFetchedOnlineIsServedFromTheCacheOffline() throws Exception {
		startProgram(dir, 0);
		HttpServer server = webServer("/page.html", "<html>hello</html>", "text/html");
		int port = server.getAddress().getPort();
		String url = "http://127.0.0.1:" + port + "/page.html";

		assertEquals("200 <html>hello</html>", get(url));
		Path cached = dir.resolve("work/CacheArchive/127.0.0.1/" + port + "/page.html");
		assertTrue(Files.isRegularFile(cached), "cache file " + cached);

		server.stop(0);
		// what the main window's online button does
		AppConfig.instance.settings.online = false;
		assertEquals("200 <html>hello</html>", get(url));
		// offline and not in the cache, and a method the proxy doesn't know
		assertEquals(404, status(get("http://127.0.0.1:" + port + "/other.html")));
		// substring(9) skips "HTTP/1.x ", which is 9 characters, leaving the status first.
		assertEquals(501, status(raw("FOO " + url + " HTTP/1.0\r\n\r\n").substring(9)));
		AppConfig.instance.settings.online = true;
	}

	/** Starts the program as run.sh does, in dir, and goes through the assistant until the proxy (and the TLS listener, with sslPort) runs. */
	static void startProgram(Path dir, int sslPort) throws Exception {
		proxyPort = freePort();
		Files.createDirectories(dir.resolve("home"));
		new de.mm3.ProxyOfflineBrowser(new String[] { "path=" + dir.resolve("home"), "workdir=" + dir.resolve("work"),
				"portPlain=" + proxyPort, "portSSL=" + (sslPort > 0 ? sslPort : freePort()) });
		long end = System.currentTimeMillis() + 30000;
		while (!listening(proxyPort) || sslPort > 0 && !listening(sslPort)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("proxy not started");
			}
			// as a first-time user: the licence agreement accepted, the warning on a long cache
			// folder path passed, Next on each page with its preset choices
			EventQueue.invokeLater(() -> {
				for (Window w : Window.getWindows()) {
					// A "#957" button is clicked alone in its round; the other buttons wait for
					// the next round.
					AbstractButton confirm = w.isShowing() ? find(w, "#957") : null;
					if (confirm != null) {
						confirm.doClick();
						return;
					}
				}
				for (Window w : Window.getWindows()) {
					AbstractButton accept = w.isShowing() ? find(w, "#556") : null;
					// The button is clicked only if not already selected, since a second click
					// would clear it.
					if (accept != null && !accept.isSelected()) {
						accept.doClick();
					}
					AbstractButton next = w.isShowing() ? find(w, "#570") : null;
					if (next != null) {
						next.doClick();
					}
				}
			});
			// The 700 ms between rounds lets each page show before the next clicks. The whole wait
			// is limited to 30 s.
			Thread.sleep(700);
		}
	}

	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Disabled matches are skipped, and the search goes on into nested containers.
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

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static boolean listening(int port) {
		// Any connect failure, refusal included, counts as not listening.
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static HttpServer webServer(String path, String body, String type) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			boolean found = x.getRequestURI().getPath().equals(path);
			x.getResponseHeaders().add("Content-Type", type);
			// A length of -1 tells HttpServer that no body follows, as on the 404.
			x.sendResponseHeaders(found ? 200 : 404, found ? data.length : -1);
			if (found) {
				x.getResponseBody().write(data);
			}
			x.close();
		});
		server.start();
		return server;
	}

	/** Status and body of a GET through the proxy, as a browser sends it. */
	static String get(String url) throws Exception {
		String reply = raw("GET " + url + " HTTP/1.0\r\nUser-Agent: test\r\n\r\n");
		int head = reply.indexOf("\r\n\r\n");
		// For "HTTP/1.0 200 OK" the status is "200". The body's characters are turned back into
		// its bytes and decoded as UTF-8.
		return reply.substring(9, 12) + " " + new String(reply.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static int status(String reply) {
		return Integer.parseInt(reply.substring(0, 3));
	}

	private static String raw(String request) throws Exception {
		try (Socket s = new Socket("127.0.0.1", proxyPort)) {
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// This reads until the proxy closes the connection, which is the end of a reply to an
			// HTTP/1.0 request.
			s.getInputStream().transferTo(reply);
			// ISO-8859-1 maps every byte to one character, so string offsets match byte offsets.
			return reply.toString("ISO-8859-1");
		}
	}
}
