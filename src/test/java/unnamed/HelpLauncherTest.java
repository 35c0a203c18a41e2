/*
 * Each browser here is a shell script that appends its first argument to a log file, so the URLs
 * the program opens can be read back in order. The first test sets browserProgram to such a script
 * and triggers help four ways: the assistant's F1 key, a link in its page, the options' help
 * button, and F1 in the main window. It checks each URL against documentation pages written into
 * the temporary home. The second test runs main in a child JVM with no browser program and a PATH
 * holding a script with a known browser's name, so the launcher must find the browser itself.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AssistantFlowTest.await;
import static unnamed.AssistantFlowTest.onEdt;
import static unnamed.AssistantFlowTest.page;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help keys, help buttons and links open their page through the browser launcher. */
class HelpLauncherTest {

	@TempDir
	Path home;

	static final KeyStroke F1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);

	/** A browser program that appends its argument to the file. */
	static Path recorder(Path dir, String name, Path log) throws Exception {
		Path script = dir.resolve(name);
		// The log path is in single quotes, so spaces in the temporary path survive. $1 is the URL
		// the launcher passes.
		Files.writeString(script, "#!/bin/sh\necho \"$1\" >> '" + log + "'\n");
		script.toFile().setExecutable(true);
		return script;
	}

	static List<String> recorded(Path log, int lines) throws Exception {
		// Waits through AssistantFlowTest.await until the log has at least the given number of
		// lines. A read error while the script is writing counts as not yet.
		await(() -> {
			try {
				return Files.exists(log) && Files.readAllLines(log).size() >= lines;
			} catch (Exception e) {
				return false;
			}
		}, lines + " recorded URLs");
		return Files.readAllLines(log);
	}

	/** Presses F1 in the assistant on its first page. */
	static void assistantHelp() throws Exception {
		SettingsPanel welcome = page(DonePanel.class);
		onEdt(() -> {
			((javax.swing.RootPaneContainer) welcome.owner.window).getRootPane().getActionForKeyStroke(F1).actionPerformed(new ActionEvent(welcome, 0, "F1"));
			return null;
		});
	}

	@Test
	void helpKeysButtonsAndLinksRunTheBrowserProgramWithThePage() throws Exception {
		Path log = home.resolve("opened.txt");
		Path docs = Files.createDirectories(home.resolve("documentation/private"));
		for (String page : new String[] { "installation", "option", "mainMenu" })
			Files.writeString(docs.resolve(page + ".html"), "<html>" + page);
		AssistantFlowTest.start(home, "browserProgram=" + recorder(home, "browser.sh", log));
		String local = "file://" + docs.toFile().getCanonicalPath() + "/";

		// the assistant: F1, then a link in its page
		assistantHelp();
		assertEquals(List.of(local + "installation.html"), recorded(log, 1));
		JEditorPane text = AssistantFlowTest.find(page(DonePanel.class), JEditorPane.class, null);
		onEdt(() -> {
			for (HyperlinkListener l : text.getHyperlinkListeners())
				l.hyperlinkUpdate(new HyperlinkEvent(text, HyperlinkEvent.EventType.ACTIVATED, toUrl("http://127.0.0.1/linked.html")));
			return null;
		});
		assertEquals("http://127.0.0.1/linked.html", recorded(log, 2).get(1));

		// the options' help button on the general page
		PreferencesFrame options = onEdt(() -> new PreferencesFrame(null, new WindowBounds()));
		onEdt(() -> {
			// Node 0 is the general page. Its help button is found by the tooltip text "#1006" and
			// must open option.html with the #general anchor.
			options.selectNode(0);
			tipped(options, "#1006").doClick(); // the help button
			return null;
		});
		assertEquals(local + "option.html#general", recorded(log, 3).get(2));

		// F1 in the main window on its online/offline switch
		MainFrameThread main = new MainFrameThread();
		main.start();
		// Waits at most 20 s for the main window thread. After that, MessageLogger.instance is
		// cast to the main window.
		main.join(20000);
		MainWindow window = (MainWindow) MessageLogger.instance;
		onEdt(() -> {
			// The online/offline switch gets focus first, so F1 opens the surfMode anchor.
			window.surfModeButton.dispatchEvent(new FocusEvent(window.surfModeButton, FocusEvent.FOCUS_GAINED));
			JComponent content = (JComponent) window.mainFrame.getContentPane();
			content.getActionMap().get(content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(F1))
					.actionPerformed(new ActionEvent(content, 0, "F1"));
			return null;
		});
		assertEquals(local + "mainMenu.html#surfMode", recorded(log, 4).get(3));
	}

	/**
	 * Depth-first search of the container tree. Returns the first button whose tooltip equals tip,
	 * or null.
	 */
	static javax.swing.AbstractButton tipped(java.awt.Container in, String tip) {
		for (java.awt.Component c : in.getComponents()) {
			if (c instanceof javax.swing.AbstractButton && tip.equals(((JComponent) c).getToolTipText()))
				return (javax.swing.AbstractButton) c;
			javax.swing.AbstractButton b = c instanceof java.awt.Container ? tipped((java.awt.Container) c, tip) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	static URL toUrl(String s) {
		try {
			return new URL(s);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	void withoutABrowserProgramAKnownBrowserOnThePathIsRun() throws Exception {
		Path bin = Files.createDirectories(home.resolve("bin"));
		Path log = home.resolve("firefox.txt");
		recorder(bin, "firefox", log);
		// The child gets the test's class path, plus the URLs of the test's class loader when it
		// is a URLClassLoader, since tests may be loaded from outside the system class path.
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		if (HelpLauncherTest.class.getClassLoader() instanceof URLClassLoader) // the console launcher's own loader
			for (URL url : ((URLClassLoader) HelpLauncherTest.class.getClassLoader()).getURLs())
				cp.append(File.pathSeparator).append(new File(url.toURI()));
		ProcessBuilder child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				cp.toString(), HelpLauncherTest.class.getName(), home.toString()).inheritIO();
		// The script folder comes before the system folders, so a search by browser name finds the
		// recording script.
		child.environment().put("PATH", bin + File.pathSeparator + "/usr/bin:/bin");
		Process p = child.start();
		// The child has 60 s. Its main ends the JVM with System.exit.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertTrue(recorded(log, 1).get(0).endsWith("/private/installation.html"), Files.readString(log));
	}

	/** The child of withoutABrowserProgram...: F1 in the assistant right after the start. */
	public static void main(String[] args) throws Exception {
		AssistantFlowTest.start(Path.of(args[0]));
		assistantHelp();
		// The pause gives the launched script time to write its line before the exit.
		Thread.sleep(1000);
		System.exit(0);
	}
}
