package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The program's start chain (ProxyOfflineBrowser, as mm3.WebAssistant runs it) on a run after the
 * first one: the assistant's pages up to the main window, the main window and its controls, and
 * the ways the program ends (version, help, closing the window).
 */
class StartupTest {

	@TempDir
	Path dir;

	/**
	 * Written by the test and read on the origin server's thread, hence volatile. Changing it
	 * shows whether an answer came from the origin or the cache.
	 */
	static volatile String body = "one";

	@Test
	void startShowsMainWindowWhoseControlsWork() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		origin.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.US_ASCII);
			x.getResponseHeaders().add("Content-Type", "text/html");
			// The length is sent up front, so the three bytes of "one" form the whole body.
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		origin.start();
		String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/a.html";
		int port = freePort();
		// the window settings an earlier closing saved
		write(dir.resolve("work/config/MM3-WebAssistant.gui"), "MM3-WebAssistant Gui 1", "[mainMenu", "x=37", "y=41", "]");
		PageNavigator navigator = startToMainWindow(dir, port, "isClientServerFrame=true");
		MainWindow main = MainWindow.getInstance();

		// the window has its laid-out size at the saved place; the assistant ran its start steps
		// (no first-run or port pages) to the end and the splash is gone
		assertTrue(onEdt(() -> main.mainFrame.getWidth() > 200 && main.mainFrame.getHeight() > 40), "window size");
		assertEquals(new java.awt.Point(37, 41), onEdt(() -> main.mainFrame.getLocation()));
		await(() -> !onEdt(() -> navigator.assistant.window.isShowing()), "the assistant to close");
		for (int id : new int[] { 4, 17, 19, 21, 24, 28, 36, 38 })
			assertNotNull(navigator.pages[id], "page " + id);
		for (int id : new int[] { 2, 3, 18, 22, 27 })
			assertNull(navigator.pages[id], "page " + id);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof SplashWindow && w.isShowing(), "splash");

		// a request through the proxy: in the request pane, the protocol frame and the speed meter
		assertTrue(get(port, url).endsWith("\r\n\r\none"));
		await(() -> onEdt(() -> main.requestLogArea.getText().contains("save " + url)), "request pane");
		assertTrue(onEdt(() -> main.protocolArea.getText().contains("GET /a.html")));
		// One tracked connection and the three bytes of "one".
		assertTrue(AppConfig.instance.connectionTracker.activeKeys.size() == 1 && AppConfig.instance.connectionTracker.totalBytes == 3);

		// the online button takes the surf set offline: the next request comes from the cache
		onEdt(() -> { main.surfModeButton.doClick(); return null; });
		assertFalse(main.profile.online);
		assertFalse(onEdt(() -> main.primaryModeCombo.isEnabled()));
		body = "two";
		// The origin now says "two", so "one" proves the answer came from the cache.
		assertTrue(get(port, url).endsWith("\r\n\r\none"));
		await(() -> onEdt(() -> main.requestLogArea.getText().contains("load " + url)), "cache answer in the request pane");

		// reload-interval choice, hiding the request pane and clearing the logs
		onEdt(() -> {
			main.surfModeButton.doClick();
			// The last entry of the reload-interval list.
			main.primaryModeCombo.setSelectedIndex(main.primaryModeCombo.getItemCount() - 1);
			((javax.swing.AbstractButton) field(main, "requestLogToggle")).doClick();
			((javax.swing.AbstractButton) field(main, "clearLogButton")).doClick();
			return null;
		});
		assertEquals(((FlaggedKey) main.primaryModeCombo.getSelectedItem()).key, main.profile.htmlReloadTime);
		// Hiding the request pane turns off logBrowser as well as hiding the pane.
		assertFalse(AppConfig.instance.logBrowser || onEdt(() -> ((java.awt.Component) field(main, "requestLogScroll")).isShowing()));
		assertEquals("", onEdt(() -> main.requestLogArea.getText() + main.protocolArea.getText()));

		// a pending cache folder shows the lock button; pressing it switches the folder
		File folder = dir.resolve("other").toFile();
		main.profile.pendingCacheDirs = new File[] { folder };
		// The window picks up the set's pending folder only once the set is passed to log() on the
		// event thread.
		onEdt(() -> { main.log(main.profile); return null; });
		assertTrue(onEdt(() -> main.lockButton.isShowing() && !main.surfSetCombo.isEnabled()));
		onEdt(() -> { main.lockButton.doClick(); return null; });
		// Pressing the lock makes the pending folder the first cache folder.
		assertSame(folder, main.profile.cacheDirs[0]);
		assertFalse(onEdt(() -> main.lockButton.isShowing()));

		// the filter toggles switch the surf set's filters; the surf-set choice makes another current
		boolean ads = main.profile.useAdFilter, ids = main.profile.useSessionFilter;
		main.profile.adFilterNames = main.profile.sessionFilterNames = new String[] { "default" };
		onEdt(() -> {
			main.log(main.profile);
			((javax.swing.AbstractButton) field(main, "advertisingFilterButton")).doClick();
			((javax.swing.AbstractButton) field(main, "sessionFilterButton")).doClick();
			return null;
		});
		assertTrue(main.profile.useAdFilter != ads && main.profile.useSessionFilter != ids);
		onEdt(() -> AppConfig.instance.console.addProfile(main.profile, "A copy"));
		// Adding a set does not select it; only choosing it in the combo makes it current, in the
		// window and in the settings.
		assertSame(main.profile, onEdt(() -> main.surfSetCombo.getSelectedItem()), "a set added before stays unchosen");
		Profile second = onEdt(() -> AppConfig.instance.console.addProfile(main.profile, "Second"));
		onEdt(() -> { main.surfSetCombo.setSelectedItem(second); return null; });
		assertTrue(main.profile == second && AppConfig.instance.settings == second);

		// the buttons that open the options, the surf sets and the mirror
		onEdt(() -> {
			for (String button : new String[] { "optionButton", "surfSetButton", "mirrorButton" })
				((javax.swing.AbstractButton) field(main, button)).doClick();
			return null;
		});
		await(() -> onEdt(() -> main.selectorDialog != null && main.selectorDialog.isShowing() && main.surfSetDialog != null
				&& main.surfSetDialog.isShowing() && ((Window) field(main, "progressDialog")).isShowing()), "options, surf sets, mirror");
		origin.stop(0);
	}

	@Test
	void versionHelpAndClosingEndTheProgramWith130() throws Exception {
		String version = run("mm3.WebAssistant", "version");
		assertTrue(version.startsWith("130 ") && version.contains("MM3-WebAssistant - Proxy Offline Browser - 2017/84"), version);
		String help = run("mm3.WebAssistant", "help");
		assertTrue(help.startsWith("130 ") && help.contains("java -jar MM3-WebAssistant.jar [options]") && help.contains("version"), help);

		// closing the main window saves its place under config/ (main below), then exits
		assertEquals("130 ", run("unnamed.StartupTest", dir.toString(), Integer.toString(freePort())).substring(0, 4));
		String saved = Files.readString(dir.resolve("work/config/MM3-WebAssistant.gui"));
		// 61 and 47 are where main moves the window before closing it.
		assertTrue(saved.contains("x=61") && saved.contains("y=47"), saved);

		// a start that fails (an empty path) shows its error and takes the splash down
		boolean[] shown = new boolean[1];
		Thread answer = new Thread(() -> {
			// Polls up to 200 times, 50 ms apart (about 10 s), for the error dialog.
			for (int i = 0; i < 200 && !shown[0]; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof javax.swing.JDialog && w.isShowing()
							&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane pane) {
						shown[0] = true;
						// The dialog's value is set on the event thread, as a click would set it.
						EventQueue.invokeLater(() -> pane.setValue(javax.swing.JOptionPane.OK_OPTION));
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		answer.start();
		new de.mm3.ProxyOfflineBrowser(new String[] { "path=" });
		answer.join();
		assertTrue(shown[0], "error shown");
		for (Window w : Window.getWindows())
			assertFalse(w instanceof SplashWindow && w.isShowing(), "splash");
	}

	/** Child program of the closing test: starts, moves the main window and closes it. */
	public static void main(String[] args) throws Exception {
		// Exit 1 in finally ends the child with a code other than 130 if closing never ends the
		// program within 20 s, or if the start throws.
		try {
			startToMainWindow(Path.of(args[0]), Integer.parseInt(args[1]));
			MainWindow main = MainWindow.getInstance();
			EventQueue.invokeAndWait(() -> {
				main.mainFrame.setLocation(61, 47);
				// The same event the frame's close button sends, so the program's own close path
				// runs.
				main.mainFrame.dispatchEvent(new WindowEvent(main.mainFrame, WindowEvent.WINDOW_CLOSING));
			});
			Thread.sleep(20000);
		} finally {
			System.exit(1);
		}
	}

	/**
	 * Starts the program with an option file (so not a first run) and the given keys, presses Next
	 * on the assistant's mode page and waits for the main window.
	 */
	static PageNavigator startToMainWindow(Path dir, int port, String... more) throws Exception {
		// An existing option file is what keeps this from being a first run.
		write(dir.resolve("work/config/MM3-WebAssistant.option"), "MM3-WebAssistant Option 6", "isDisplayProtocol=true",
				"isLogBrowser=true");
		Files.createDirectories(dir.resolve("home"));
		List<String> args = new ArrayList<>(List.of("path=" + dir.resolve("home"), "workdir=" + dir.resolve("work"),
				"portPlain=" + port, "portSSL=" + freePort()));
		args.addAll(List.of(more));
		new de.mm3.ProxyOfflineBrowser(args.toArray(new String[0]));
		// Searches every showing window, on the event thread, for the assistant's mode page.
		ModeChoicePanel mode = await(() -> onEdt(() -> {
			for (Window w : Window.getWindows())
				for (java.awt.Component c : w.isShowing() ? ((java.awt.Container) w).getComponents() : new java.awt.Component[0])
					if (find(c) != null)
						return find(c);
			return null;
		}), "the mode page");
		onEdt(() -> { mode.owner.closeButton.doClick(); return null; });
		// The main window is up once it has become the message logger and its frame shows.
		await(() -> onEdt(() -> MessageLogger.instance instanceof MainWindow && MainWindow.getInstance().mainFrame.isShowing()),
				"the main window");
		return mode.owner.navigator;
	}

	private static ModeChoicePanel find(java.awt.Component c) {
		if (c instanceof ModeChoicePanel && c.isShowing())
			return (ModeChoicePanel) c;
		if (c instanceof java.awt.Container)
			for (java.awt.Component k : ((java.awt.Container) c).getComponents())
				if (find(k) != null)
					return find(k);
		return null;
	}

	/** Runs a class's main in a new JVM with this classpath; gives the exit code, a space, the output. */
	private static String run(String mainClass, String... args) throws Exception {
		// The class path plus a URLClassLoader's URLs, so the child JVM also finds the test
		// classes when a launcher loads them that way.
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		if (StartupTest.class.getClassLoader() instanceof URLClassLoader)
			for (java.net.URL u : ((URLClassLoader) StartupTest.class.getClassLoader()).getURLs())
				cp.append(File.pathSeparator).append(new File(u.toURI()));
		List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				cp.toString(), mainClass));
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The output is read before waiting, so a child with a full pipe cannot block.
		byte[] out = p.getInputStream().readAllBytes();
		// exitValue would throw if the child were still running after 60 s.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return p.exitValue() + " " + new String(out, StandardCharsets.UTF_8);
	}

	/** A GET through the proxy: the whole answer as text. */
	private static String get(int port, String url) throws Exception {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(10000);
			OutputStream out = s.getOutputStream();
			// An absolute URL, as a proxy request line has it. HTTP/1.0 makes the answer end with
			// the connection, which transferTo reads up to.
			out.write(("GET " + url + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
			InputStream in = s.getInputStream();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			in.transferTo(all);
			// ISO-8859-1 maps each byte to one char.
			return all.toString(StandardCharsets.ISO_8859_1);
		}
	}

	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void write(Path file, String... lines) throws Exception {
		Files.createDirectories(file.getParent());
		// CRLF after every line, the last one included.
		Files.write(file, (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	static int freePort() throws Exception {
		// The socket is closed again before the port is handed out.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Runs on the event thread and hands back its result; an exception thrown there is rethrown on
	 * the caller.
	 */
	static <T> T onEdt(Callable<T> what) throws Exception {
		Object[] out = new Object[1];
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				out[0] = what.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T value = (T) out[0];
		return value;
	}

	/**
	 * Up to 300 tries 50 ms apart (about 15 s); null and false both count as not yet.
	 */
	static <T> T await(Callable<T> what, String description) throws Exception {
		for (int i = 0; i < 300; i++) {
			T value = what.call();
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + description);
	}
}
