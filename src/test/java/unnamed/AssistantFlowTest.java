package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The setup assistant as the program's start shows it: first-run pages, a taken port, the setup again from the options. */
class AssistantFlowTest {

	@TempDir
	Path home;

	/** Starts the program as run.sh does, with the home and work folders in the given folder. */
	static void start(Path home, String... more) throws Exception {
		java.util.List<String> args = new java.util.ArrayList<>(java.util.List.of("path=" + home, "workdir=" + home.resolve("wd"),
				"portPlain=" + freePort(), "portSSL=" + freePort()));
		for (String arg : more) // given ones replace the defaults
			args.removeIf(a -> a.startsWith(arg.substring(0, arg.indexOf('=') + 1)));
		args.addAll(java.util.List.of(more));
		new de.mm3.ProxyOfflineBrowser(args.toArray(new String[0]));
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static <T> T await(Supplier<T> what, String description) throws Exception {
		for (int i = 0; i < 200; i++) {
			T value = onEdt(what);
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
		}
		StringBuilder shown = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				shown.append(' ').append(w.getClass().getSimpleName()).append(contents(w));
		fail("timed out waiting for " + description + "; showing:" + shown);
		return null;
	}

	static <T> T onEdt(Supplier<T> what) throws Exception {
		Object[] out = new Object[1];
		SwingUtilities.invokeAndWait(() -> out[0] = what.get());
		@SuppressWarnings("unchecked")
		T value = (T) out[0];
		return value;
	}

	/** The page the assistant shows, once it is of the given type. */
	static <T extends SettingsPanel> T page(Class<T> type) throws Exception {
		return type.cast(await(() -> {
			for (Window w : Window.getWindows()) {
				SettingsPanel p = w.isShowing() ? find(w, SettingsPanel.class, null) : null;
				if (p != null && p.owner.currentPage == p && type.isInstance(p))
					return p;
			}
			return null;
		}, type.getSimpleName()));
	}

	/** The first showing component of the type (with the text, for buttons) under c. */
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && c.isShowing() && (text == null || text.equals(((AbstractButton) c).getText())))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T found = find(k, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the button with the text (texts are "#id") in the container, later on the event thread. */
	static void click(Container in, String text) throws Exception {
		AbstractButton b = await(() -> find(in, AbstractButton.class, text), text);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void next(SettingsPanel page) throws Exception {
		click(page.owner.window, "#570");
	}

	/** Answers the question dialog that shows the text with the button of the given text. */
	static void answer(String question, String button) throws Exception {
		JDialog d = await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && contains(w, question))
					return (JDialog) w;
			return null;
		}, "dialog " + question);
		click(d, button);
	}

	static String contents(Component c) {
		SettingsPanel p = find(c, SettingsPanel.class, null);
		return p != null ? "(" + p.owner.currentPage.getClass().getSimpleName() + ")" : "";
	}

	static boolean contains(Component c, String text) {
		if (c instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) c).getText()))
			return true;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				if (contains(k, text))
					return true;
		return false;
	}

	static void type(SettingsPanel page, int field, String text) throws Exception {
		onEdt(() -> {
			java.util.List<JTextField> fields = new java.util.ArrayList<>();
			collect(page, fields);
			fields.get(field).setText(text);
			return null;
		});
	}

	private static void collect(Component c, java.util.List<JTextField> into) {
		if (c instanceof JTextField)
			into.add((JTextField) c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				collect(k, into);
	}

	@Test
	void firstRunTakenPortAndSetupAgainFromOptions() throws Exception {
		try (ServerSocket taken = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
			start(home, "portPlain=" + taken.getLocalPort());

			// first run: welcome, terms; declining asks whether to quit, staying keeps the terms
			next(page(DonePanel.class));
			LicensePage2 terms = page(LicensePage2.class);
			click(terms, "#555");
			next(terms);
			answer("#575", "#573");
			click(terms, "#556");
			next(terms);

			// the mode page without its first choice, then the cache folder; the proxy can't bind
			next(page(ModeChoicePanel.class));
			next(page(InstallLocationPage.class));
			answer("#959", "#957"); // a path of more than 24 characters: go on anyway
			ProxyModePanel portPage = page(ProxyModePanel.class);
			assertNotNull(((ConnectStep) portPage.owner.navigator.pages[21]).errorMessage);
			click(portPage, "#478");
			next(portPage);

			ProxyServerPanel address = page(ProxyServerPanel.class);
			int port = freePort();
			type(address, 1, Integer.toString(port));
			next(address);
			await(() -> AppConfig.instance.proxyServer, "the proxy");
			assertEquals(port, AppConfig.instance.proxyPort);
			new Socket("127.0.0.1", port).close();
		}

		// Options > General: the setup runs again as a dialog, at the cache folder page
		PreferencesFrame options = onEdt(() -> new PreferencesFrame(null, new WindowBounds()));
		GeneralOptionsNode general = onEdt(() -> (GeneralOptionsNode) options.selectNode(0));
		DialogLauncherPanel launcher = (DialogLauncherPanel) general.children[8];
		onEdt(() -> {
			options.tree.setSelectionPath(new javax.swing.tree.TreePath(new Object[] { general.getParent(), general, launcher }));
			return null;
		});
		await(() -> launcher.launchButton != null && launcher.launchButton.isShowing(), "launcher");
		SwingUtilities.invokeLater(launcher.launchButton::doClick);
		InstallLocationPage again = await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w != options && w.isShowing()) {
					InstallLocationPage p = find(w, InstallLocationPage.class, null);
					if (p != null)
						return p;
				}
			return null;
		}, "the assistant dialog");
		assertTrue(again.owner.window instanceof JDialog);
		assertTrue(!launcher.launchButton.isEnabled());
	}

	/** The copy entry of the welcome page's link menu copies the link it was opened on, after the pointer left the link for the menu. */
	@Test
	void linkMenuCopiesTheLinkItWasOpenedOn() throws Exception {
		start(home);
		HtmlPane pane = find(page(DonePanel.class), HtmlPane.class, null);
		onEdt(() -> {
			pane.setText("<html><body><a href='http://www.example.com/'>link</a> and plain text after it</body></html>");
			try {
				java.awt.Rectangle link = pane.modelToView2D(2).getBounds(), plain = pane.modelToView2D(15).getBounds();
				int y = link.y + link.height / 2;
				pane.dispatchEvent(new java.awt.event.MouseEvent(pane, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, link.x, y, 0, false));
				pane.dispatchEvent(new java.awt.event.MouseEvent(pane, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, link.x, y, 1, true));
				pane.dispatchEvent(new java.awt.event.MouseEvent(pane, java.awt.event.MouseEvent.MOUSE_MOVED, 0, 0, plain.x, y, 0, false));
			} catch (javax.swing.text.BadLocationException e) {
				throw new IllegalStateException(e);
			}
			((javax.swing.JMenuItem) pane.popupMenu.getComponent(0)).doClick();
			SwingUtilities.getWindowAncestor(pane).dispose();
			return null;
		});
		assertEquals("http://www.example.com/", java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
				.getData(java.awt.datatransfer.DataFlavor.stringFlavor));
	}
}
