package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The surf-set dialog, opened as the main window's surf-set button does: a set is copied, renamed,
 * copied and deleted, and edited, OK saves it, and SurfSetConfig reads it back.
 */
class SurfSetDialogTest {

	@TempDir
	static File work;

	private SurfSetDialog dialog;

	@Test
	void copyRenameEditAndSaveASet() throws Exception {
		AppFeatures.e = true; // the advertising filter page is a licensed edition's
		AppConfig app = AppConfig.instance;
		app.homeDir = work;
		app.workDir = work;
		Session session = new Session();
		session.host = app;
		// The texts come first, since the dialog's buttons are found by their Messages text.
		session.loadTexts(app);
		session.loadFilterConfigs();
		session.loadSurfSets(app, new SimplePropertyMap());
		// The current set is checked again on disk at the end, to show that the edits went to the
		// copy only.
		Profile original = app.settings;
		assertTrue(original.online);
		assertFalse(original.useAdFilter);

		MainWindow main = MainWindow.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			main.rebuildLayout();
			main.rebuildLayoutPanels();
		});
		// invokeLater leaves the test thread free to find and drive the dialog while the action
		// runs.
		SwingUtilities.invokeLater(() -> main.surfSetAction.actionPerformed(null));
		dialog = (SurfSetDialog)awaitWindow(SurfSetDialog.class);

		// copy: the copy is saved at once and becomes the dialog's set
		answerPrompt(Messages.getMessage(1019), "Work", Messages.getMessage(1019));
		File copy = new File(SurfSetConfig.surfSetDir, "Work.surfSet");
		assertTrue(copy.isFile());
		// The copy joins the console's set list, now two sets.
		assertEquals(2, app.console.getSize());
		assertEquals("Work", dialog.currentSet.name);

		// rename: the old file goes, the set is saved under the new name
		answerPrompt(Messages.getMessage(1015), "Trip", Messages.getMessage(1015));
		assertFalse(copy.exists());
		assertTrue(new File(SurfSetConfig.surfSetDir, "Trip.surfSet").isFile());
		assertEquals("Trip", dialog.currentSet.name);

		// delete a copy, the question answered without a mouse event: the set beside it is selected
		answerPrompt(Messages.getMessage(1019), "Zed", Messages.getMessage(1019));
		File gone = new File(SurfSetConfig.surfSetDir, "Zed.surfSet");
		assertTrue(gone.isFile());
		// A null name: the delete question has no field to type into.
		answerPrompt(Messages.getMessage(1011), null, Messages.getMessage(1011));
		assertFalse(gone.exists());
		assertEquals("Trip", dialog.currentSet.name);

		SwingUtilities.invokeAndWait(() -> {
			// offline, and the advertising filter on with its "default" list
			find(show(0, 0), JCheckBox.class).get(0).doClick();
			Container ads = show(3, 1);
			find(ads, JCheckBox.class).get(0).doClick();
			// Ticks row 0 of the list table, the "default" list that is read back below.
			find(ads, JTable.class).get(0).setValueAt(Boolean.TRUE, 0, 0);
			show(0, 1);
			dialog.defaultButton.doClick();
		});
		assertFalse(dialog.isVisible());

		Profile read = new Profile();
		// Read back from disk with the same header text and version 2 the saved file carries.
		new SurfSetConfig().loadVersioned(SurfSetConfig.surfSetDir, "Trip.surfSet", "MM3-WebAssistant SurfSet ", 2, read);
		assertFalse(read.online);
		assertTrue(read.useAdFilter);
		assertArrayEquals(new String[] {"default"}, read.adFilterNames);
		assertNotNull(read.adFilterRules);
		Profile kept = new Profile();
		new SurfSetConfig().loadVersioned(SurfSetConfig.surfSetDir, original.name + ".surfSet", "MM3-WebAssistant SurfSet ", 2, kept);
		assertTrue(kept.online);
		assertFalse(kept.useAdFilter);
		assertTrue(new File(SurfSetConfig.surfSetDir, "cacheArchive.txt").isFile());
		assertFalse(gone.exists());
		assertTrue(main.surfSetAction.isEnabled());
	}

	/** Clicks the dialog's button, types the name (if any) into the prompt it opens and confirms it. */
	private void answerPrompt(String button, String name, String confirm) throws Exception {
		// The click is queued with invokeLater because it opens a prompt the test then has to
		// answer.
		SwingUtilities.invokeLater(() -> find(dialog.getContentPane(), AbstractButton.class).stream()
				.filter(b -> button.equals(b.getText())).findFirst().get().doClick());
		Window prompt = awaitWindow(Dialog.class);
		SwingUtilities.invokeAndWait(() -> {
			if (name != null)
				find(prompt, JTextField.class).get(0).setText(name);
			find(prompt, AbstractButton.class).stream().filter(b -> confirm.equals(b.getText())).findFirst().get().doClick();
		});
		// Waits for the prompt to close, then drains the event queue so the work the button queued
		// has run.
		while (prompt.isVisible())
			Thread.sleep(20);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Waits for a newly shown window of the type that is not the surf-set dialog itself. */
	private Window awaitWindow(Class<?> type) throws InterruptedException {
		// Up to 500 tries 20 ms apart (about 10 s).
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && w != dialog)
					return w;
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Selects a page in the tree as a click does and returns its panel. */
	private Container show(int group, int page) {
		BaseNode root = (BaseNode)dialog.tree.getModel().getRoot();
		BaseNode parent = (BaseNode)root.getChildAt(group);
		BaseNode node = (BaseNode)parent.getChildAt(page);
		dialog.tree.setSelectionPath(new TreePath(new Object[] {root, parent, node}));
		return node.getComponent();
	}

	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			// Combo boxes are not searched, so their inner buttons are not taken for the dialog's
			// buttons.
			if (child instanceof Container && !(child instanceof JComboBox))
				found.addAll(find((Container)child, type));
		}
		return found;
	}
}
