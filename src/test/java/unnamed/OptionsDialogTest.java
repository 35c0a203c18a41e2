/*
 * Drives the preferences dialog on the event thread through the pages of its tree. Edits followed
 * by Cancel must restore the running port and leave no option file. Edits followed by the default
 * button must be written, and OptionsHandler.loadVersioned must read them back. A cleared port
 * field must be stored as 8080. The helpers select tree nodes as a click would and find fields and
 * buttons by walking the component tree.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preferences dialog, opened by the main window's options action: Cancel reverts the pages, OK saves them to the option file, an empty port as the default. */
class OptionsDialogTest {

	@TempDir
	static File work;

	/**
	 * Set from main.selectorDialog after the options action runs; the helpers read the tree and
	 * buttons through it.
	 */
	private PreferencesFrame dialog;

	@Test
	void okWritesThePagesToTheOptionFileAndCancelLeavesItAlone() throws Exception {
		AppConfig app = AppConfig.instance;
		app.homeDir = work;
		app.workDir = work;
		Session session = new Session();
		session.host = app;
		session.loadTexts(app);
		File optionFile = new File(OptionsHandler.configDir, "MM3-WebAssistant.option");
		// Deleted first, so the exists check after Cancel proves that nothing was written.
		optionFile.delete();
		String running = Integer.toString(app.proxyPort);

		MainWindow main = MainWindow.getInstance();
		main.optionAction = new DeferredInvokeAction(main);
		SwingUtilities.invokeAndWait(() -> main.optionAction.actionPerformed(null));
		// The dialog is read in a separate event-thread task, after the one that ran the action.
		SwingUtilities.invokeAndWait(() -> dialog = main.selectorDialog);

		SwingUtilities.invokeAndWait(() -> {
			// Cancel puts the running values back into the page and writes nothing
			JTextField port = portField(show(0, 2));
			port.setText("21499");
			button(Messages.getMessage(1001)).doClick();
			assertEquals(running, port.getText());
			assertEquals(running, Integer.toString(app.proxyPort));
			assertFalse(optionFile.exists());

			portField(show(0, 2)).setText("21433");
			Container access = show(0, 4);
			find(access, JRadioButton.class).get(1).doClick();
			List<JTextField> ip = find(access, JTextField.class);
			String[] parts = {"127", "0", "0", "1", "127", "0", "0", "9"};
			for (int i = 0; i < 8; i++)
				ip.get(i).setText(parts[i]);
			find(show(0, 6), JRadioButton.class).get(1).doClick();
			Container directory = show(1, 1);
			find(directory, JComboBox.class).get(1).setSelectedIndex(1);
			find(directory, JTextField.class).get(0).setText("77");
			find(show(1, 3), JComboBox.class).get(0).setSelectedIndex(4);
			find(show(2, 0), JComboBox.class).get(0).setSelectedIndex(2);
			dialog.defaultButton.doClick();
		});

		// After OK, the dialog reference is cleared and the options action is enabled again.
		assertNull(main.selectorDialog);
		assertTrue(main.optionAction.isEnabled());
		Settings2 read = new Settings2();
		// The returned value is the version read from the file's header line.
		assertEquals(6, new OptionsHandler().loadVersioned(OptionsHandler.configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, read));
		assertEquals(21433, read.proxyPort);
		assertEquals(1, read.language);
		assertEquals(1, read.clientAccess);
		assertEquals("127.0.0.1", read.accessRanges[0].fromText());
		assertEquals("127.0.0.9", read.accessRanges[0].toText());
		assertEquals(2, read.listingView);
		assertEquals(77, read.pageSize);
		assertEquals(14, read.fontSize);
		assertEquals(50, read.searchHits);

		// an empty port field is saved as the default port
		SwingUtilities.invokeAndWait(() -> main.optionAction.actionPerformed(null));
		SwingUtilities.invokeAndWait(() -> {
			dialog = main.selectorDialog;
			portField(show(0, 2)).setText("");
			dialog.defaultButton.doClick();
		});
		new OptionsHandler().loadVersioned(OptionsHandler.configDir, "MM3-WebAssistant.option", "MM3-WebAssistant Option ", 6, read);
		assertEquals(8080, read.proxyPort);
	}

	/** Selects a page in the tree as a click does and returns its panel. */
	private Container show(int group, int page) {
		// The path runs root, group, page, as a click in the tree would select it.
		BaseNode root = (BaseNode)dialog.tree.getModel().getRoot();
		BaseNode parent = (BaseNode)root.getChildAt(group);
		BaseNode node = (BaseNode)parent.getChildAt(page);
		dialog.tree.setSelectionPath(new TreePath(new Object[] {root, parent, node}));
		return node.getComponent();
	}

	/**
	 * The port field is found by showing the running proxyPort, so this works only while the page
	 * holds that value; otherwise the result is null.
	 */
	private JTextField portField(Container page) {
		for (JTextField field : find(page, JTextField.class))
			if (field.getText().equals(Integer.toString(AppConfig.instance.proxyPort)))
				return field;
		return null;
	}

	/**
	 * Matches on the exact button text; null if no button in the content pane has it.
	 */
	private AbstractButton button(String text) {
		for (AbstractButton b : find(dialog.getContentPane(), AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/**
	 * The search does not descend into a JComboBox, so the combo's own arrow button and editor
	 * don't shift the indexes the test uses.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container && !(child instanceof JComboBox))
				found.addAll(find((Container)child, type));
		}
		return found;
	}
}
