/*
 * Drives the tray menu that TrayController builds against a running main window. startWithWindow
 * boots the application in a temporary home, item finds an entry by its label, and choose fires
 * that entry's first listener on the event thread. The first test checks each entry's effect by
 * polling window state. The second runs main in a child JVM so that the Exit entry can end that
 * process, and the parent then checks the exit code and the saved settings file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.AssistantFlowTest.await;
import static unnamed.AssistantFlowTest.onEdt;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tray icon's menu (TrayController), its items chosen as the tray would; this display has no tray, so no icon. */
class TrayMenuTest {

	@TempDir
	Path home;

	static MainWindow startWithWindow(Path home) throws Exception {
		AssistantFlowTest.start(home);
		// join waits at most 20 seconds and then goes on whether or not the frame thread has
		// finished; the cast below throws if MessageLogger.instance is not a MainWindow.
		MainFrameThread main = new MainFrameThread();
		main.start();
		main.join(20000);
		return (MainWindow) MessageLogger.instance;
	}

	static MenuItem item(Menu menu, String label) {
		// Labels are matched exactly and the first match wins; no match fails the test instead of
		// returning null.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (label.equals(menu.getItem(i).getLabel()))
				return menu.getItem(i);
		throw new AssertionError("no item " + label);
	}

	/** Chooses the item on the event thread, as the tray's menu does. */
	static void choose(MenuItem item) throws Exception {
		onEdt(() -> {
			// Only the first listener runs, called directly, so the checkbox's own state is not
			// set here; a CheckboxMenuItem with no listeners would throw
			// ArrayIndexOutOfBoundsException.
			if (item instanceof CheckboxMenuItem)
				((CheckboxMenuItem) item).getItemListeners()[0].itemStateChanged(new ItemEvent((CheckboxMenuItem) item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
			else
				item.getActionListeners()[0].actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, ""));
			// onEdt takes a value-returning lambda, so work with no result returns null.
			return null;
		});
	}

	@Test
	void menuItemsDoWhatTheDockMenuDoes() throws Exception {
		MainWindow window = startWithWindow(home);
		Profile second = onEdt(() -> AppConfig.instance.console.addProfile(new Profile(), "Second"));
		TrayController tray = new TrayController();
		// The menu is built only after the second profile is added, so the surf-set submenu has an
		// entry for it.
		tray.buildMenu();

		onEdt(() -> {
			// The frame is hidden first so that choosing the product-name entry has a visible
			// change to wait for.
			window.mainFrame.setVisible(false);
			return null;
		});
		choose(item(tray.menu, AppFeatures.productName));
		await(() -> window.mainFrame.isVisible(), "the window shown");

		// Toggling twice and comparing with the saved value makes the check independent of the
		// starting state.
		boolean online = window.profile.online;
		choose(item(tray.menu, "#691"));
		await(() -> window.profile.online != online, "offline toggled");
		choose(item(tray.menu, "#691"));
		await(() -> window.profile.online == online, "online again");

		long interval = window.profile.htmlReloadTime;
		Menu intervals = (Menu) item(tray.menu, "#693");
		MenuItem other = null;
		// Takes the first unchecked checkbox entry; other stays null if every entry is checked.
		for (int i = 0; i < intervals.getItemCount() && other == null; i++)
			if (intervals.getItem(i) instanceof CheckboxMenuItem && !((CheckboxMenuItem) intervals.getItem(i)).getState())
				other = intervals.getItem(i);
		choose(other);
		await(() -> window.profile.htmlReloadTime != interval, "interval chosen");
		// After refresh the entry is looked up again by its label and must now be the checked one.
		tray.refresh();
		assertTrue(((CheckboxMenuItem) item((Menu) item(tray.menu, "#693"), other.getLabel())).getState());

		choose(item((Menu) item(tray.menu, "#994"), second.toString()));
		// This compares identity, so the window must hold the very Profile object that addProfile
		// returned.
		await(() -> window.profile == second, "the other surf set");

		choose(item(tray.menu, "#787"));
		await(() -> window.selectorDialog != null && window.selectorDialog.isShowing(), "the options");
	}

	@Test
	void exitSavesAndEnds() throws Exception {
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		// The test's own loader URLs are appended so the child JVM sees the same classes.
		if (TrayMenuTest.class.getClassLoader() instanceof URLClassLoader) // the console launcher's own loader
			for (URL url : ((URLClassLoader) TrayMenuTest.class.getClassLoader()).getURLs())
				cp.append(File.pathSeparator).append(new File(url.toURI()));
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				cp.toString(), TrayMenuTest.class.getName(), home.toString()).inheritIO().start();
		// waitFor returns false if the child is still running after 60 seconds, which fails the
		// test.
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(130, child.exitValue());
		assertTrue(Files.exists(home.resolve("wd/config/MM3-WebAssistant.gui")), "the window's settings saved");
	}

	/** The child of exitSavesAndEnds: Exit from the tray menu once the main window is up. */
	public static void main(String[] args) throws Exception {
		MainWindow window = startWithWindow(Path.of(args[0]));
		assertNotEquals(null, window);
		TrayController tray = new TrayController();
		tray.buildMenu();
		// The sleep gives the Exit action up to ten seconds to end the process before main
		// returns.
		choose(item(tray.menu, "#574"));
		Thread.sleep(10000);
	}
}
