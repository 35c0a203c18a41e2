package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AssistantFlowTest.await;
import static unnamed.AssistantFlowTest.onEdt;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.application.NSMenu;
import com.apple.cocoa.application.NSMenuItem;
import com.apple.eawt.Application;
import de.mm3.webassistant.gui.TrayMenuMac;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program as it runs on a Mac, over the stand-ins in stubs/: the application menu's handlers and the dock menu. */
class MacHandlerTest {

	@TempDir
	Path home;

	/** Starts the program as on a Mac and builds its main window as the assistant's start step does. */
	static MainWindow startAsMac(Path home) throws Exception {
		// the platform is read once from os.name; the JDK's own code keeps the real name
		String os = System.getProperty("os.name");
		// mrj.version is set alongside the Mac name, and isMac must already be true before the
		// real name is restored.
		System.setProperty("os.name", "Mac OS X");
		System.setProperty("mrj.version", "3.1");
		assertTrue(PlatformFlags.isMac);
		System.setProperty("os.name", os);
		AssistantFlowTest.start(home);
		// The main window is built on its own thread; join waits at most 20 seconds before
		// MessageLogger.instance is read.
		MainFrameThread main = new MainFrameThread();
		main.start();
		main.join(20000);
		return (MainWindow) MessageLogger.instance;
	}

	static NSMenuItem item(NSMenu menu, String title) {
		for (NSMenuItem i : menu.items)
			if (title.equals(i.title))
				return i;
		throw new AssertionError("no item " + title);
	}

	@Test
	void aboutPreferencesAndTheDockMenu() throws Exception {
		MainWindow window = startAsMac(home);
		Application app = MacAppHandler.application;
		assertTrue(app.aboutMenuItemPresent && app.aboutMenuEnabled && app.preferencesMenuEnabled);

		assertTrue(app.fireAbout().isHandled());
		await(() -> window.selectorDialog != null && window.selectorDialog.isShowing(), "the options");
		assertTrue(onEdt(() -> window.selectorDialog.tree.getLastSelectedPathComponent()) instanceof LicensePage);
		app.firePreferences();
		await(() -> window.selectorDialog.tree.getLastSelectedPathComponent() instanceof GeneralOptionsNode, "general options");

		// the dock menu: offline toggle, a reload interval, and reopening shows the window
		assertSame(window, TrayMenuMac.sharedInstance().controller);
		NSApplication dock = NSApplication.sharedApplication();
		boolean online = window.profile.online;
		// Performing #691 twice checks that it toggles: first online flips, then it returns to the
		// starting value.
		item(dock.dockMenu(), "#691").perform();
		await(() -> window.profile.online != online, "offline toggled");
		item(dock.dockMenu(), "#691").perform();
		await(() -> window.profile.online == online, "online again");

		NSMenu intervals = item(dock.dockMenu(), "#693").submenu;
		long before = window.profile.htmlReloadTime;
		NSMenuItem other = null;
		// The first entry that is not a separator and not ticked (state 0) is some interval other
		// than the current one, so choosing it must change htmlReloadTime.
		for (NSMenuItem i : intervals.items)
			if (!i.separator && i.state == 0 && other == null)
				other = i;
		other.perform();
		await(() -> window.profile.htmlReloadTime != before, "interval chosen");
		// The dock menu is fetched again, so this checks that the new menu ticks the chosen
		// interval (state 1).
		assertEquals(1, item(item(dock.dockMenu(), "#693").submenu, other.title).state);

		onEdt(() -> {
			window.mainFrame.setVisible(false);
			return null;
		});
		// The window is hidden first, so only reopen can make it visible again.
		dock.reopen(false);
		await(() -> window.mainFrame.isVisible(), "the window shown again");
	}

	@Test
	void quitShutsTheProgramDown() throws Exception {
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		if (MacHandlerTest.class.getClassLoader() instanceof URLClassLoader) // the console launcher's own loader
			for (URL url : ((URLClassLoader) MacHandlerTest.class.getClassLoader()).getURLs())
				cp.append(File.pathSeparator).append(new File(url.toURI()));
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				cp.toString(), MacHandlerTest.class.getName(), home.toString()).inheritIO().start();
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		// The exit value must be 130, and the child can only end with it through the shutdown that
		// Quit triggers.
		assertEquals(130, child.exitValue());
		assertTrue(Files.exists(home.resolve("quit")), "the window was there");
		assertTrue(Files.exists(home.resolve("wd/config/surfSet/surfSet.meta")), "shutdown saved the surf set");
	}

	/** The child of quitShutsTheProgramDown: Quit from the application menu once the main window is up. */
	public static void main(String[] args) throws Exception {
		Path home = Path.of(args[0]);
		MainWindow window = startAsMac(home);
		assertNotEquals(null, window);
		// The meta file is deleted before Quit, so its presence afterwards shows that shutdown
		// wrote it.
		Files.deleteIfExists(home.resolve("wd/config/surfSet/surfSet.meta"));
		Files.createFile(home.resolve("quit"));
		// isHandled is expected to be false after Quit; the program then shuts down on its own.
		assertFalse(MacAppHandler.application.fireQuit().isHandled());
		// The sleep keeps main from returning, so the process exit comes from the shutdown.
		Thread.sleep(10000);
	}
}
