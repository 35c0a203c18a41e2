/*
 * Puts the main window on the system tray. install creates the icon and its popup menu and adds
 * it, uninstall removes it, and refresh rebuilds the menu from the current profile. Each menu
 * entry hands its work to a MenuRunner, which runs an action, a profile switch, an interval choice
 * or the exit save. The menu reads controller.profile and the actions' enabled states only when it
 * is built, so it shows newer state only after the next refresh.
 */
package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Tray icon of the main window over java.awt.SystemTray, with the dock menu's items: lock, mirror,
 * options, the surf-set choice and edit, the reload intervals and the offline toggle, plus show
 * (the product name, as on the icon) and exit (the exit prompt's button text). Clicking the icon
 * shows the window.
 */
final class TrayController extends TrayControllerBase implements ActionListener {
	/**
	 * Taken from MessageLogger.instance when the controller is made, so that instance must already
	 * be the MainWindow.
	 */
	private final MainWindow controller = (MainWindow) MessageLogger.instance;
	private TrayIcon trayIcon;

	/** The icon's menu as last built. */
	PopupMenu menu;

	@Override
	final void install() throws Exception {
		if (!SystemTray.isSupported()) {
			throw new UnsupportedOperationException("no system tray");
		}
		trayIcon = new TrayIcon((Image) Icons.icons.get(0), AppFeatures.productName);
		trayIcon.setImageAutoSize(true);
		trayIcon.addActionListener(this);
		// trayIcon is already set when the menu is built, so the popup is attached before the icon
		// is added to the tray.
		buildMenu();
		SystemTray.getSystemTray().add(trayIcon);
	}

	@Override
	final void uninstall() {
		// trayIcon stays null if install stopped before creating it, or after an earlier
		// uninstall, so in those cases nothing is removed.
		if (trayIcon != null) {
			SystemTray.getSystemTray().remove(trayIcon);
			trayIcon = null;
		}
	}

	@Override
	final void refresh() {
		buildMenu();
	}

	@Override
	final void buildMenu() {
		menu = new PopupMenu();
		Profile profile = controller.profile;
		// Pending cache folders add the lock item and disable both the mirror item and the whole
		// surf-set submenu.
		boolean hasPendingFiles = profile.pendingCacheDirs != null;
		MenuItem show = new MenuItem(AppFeatures.productName);
		show.addActionListener(this);
		menu.add(show);
		menu.addSeparator();
		if (AppFeatures.advancedUi) {
			if (hasPendingFiles) {
				menu.add(actionItem(Messages.getMessage(695), controller.lockAction));
			}
			MenuItem mirror = actionItem(Messages.getMessage(286), controller.mirrorAction);
			mirror.setEnabled(!hasPendingFiles && controller.mirrorAction.isEnabled());
			menu.add(mirror);
		}
		menu.add(actionItem(Messages.getMessage(787), controller.optionAction));
		if (AppFeatures.advancedUi) {
			ProfileListModel console = AppConfig.instance.console;
			Menu surfSets = new Menu(Messages.getMessage(994));
			surfSets.setEnabled(!hasPendingFiles);
			for (int i = 0; i < console.getSize(); i++) {
				Profile item = console.getProfileAt(i);
				// Only the profile that is the current one, compared by identity, is shown
				// checked.
				CheckboxMenuItem entry = new CheckboxMenuItem(item.toString(), item == profile);
				entry.addItemListener(new MenuRunner(new DeferredApplyTask(controller, item)));
				surfSets.add(entry);
			}
			surfSets.addSeparator();
			surfSets.add(actionItem(Messages.getMessage(694), controller.surfSetAction));
			menu.add(surfSets);
		} else {
			menu.add(actionItem(Messages.getMessage(994), controller.surfSetAction));
		}
		if (AppFeatures.extendedUi) {
			// Both interval menus are disabled while offline, matching the disabled reload combos
			// of the surf mode page.
			menu.add(intervalMenu(Messages.getMessage(693), profile.htmlReloadTime, controller.primaryModeCombo, profile.online));
			menu.add(intervalMenu(Messages.getMessage(692), profile.otherReloadTime, controller.secondaryModeCombo, profile.online));
		}
		// Checked means offline, and any change of its state runs the surf toggle action.
		CheckboxMenuItem offline = new CheckboxMenuItem(Messages.getMessage(691), !profile.online);
		offline.addItemListener(new MenuRunner(new MenuTarget(controller.surfToggleAction)));
		menu.add(offline);
		menu.addSeparator();
		MenuItem exit = new MenuItem(Messages.getMessage(574));
		exit.addActionListener(new MenuRunner(new Runnable() {
			@Override
			public void run() {
				controller.saveSettings();
			}
		}));
		menu.add(exit);
		if (trayIcon != null) {
			trayIcon.setPopupMenu(menu);
		}
	}

	private static Menu intervalMenu(String title, long selected, JComboBox combo, boolean enabled) {
		Menu menu = new Menu(title);
		menu.setEnabled(enabled);
		for (int i = 0; i < MainWindow.refreshIntervals.length; i++) {
			FlaggedKey interval = MainWindow.refreshIntervals[i];
			// A null entry in refreshIntervals becomes a menu separator.
			if (interval == null) {
				menu.addSeparator();
				continue;
			}
			CheckboxMenuItem item = new CheckboxMenuItem(interval.toString(), interval.key == selected);
			item.addItemListener(new MenuRunner(new IndexUpdateTask(interval.key, combo)));
			menu.add(item);
		}
		return menu;
	}

	private static MenuItem actionItem(String label, Action action) {
		MenuItem item = new MenuItem(label);
		// The enabled state is copied once, so a later change of the action shows only after the
		// next buildMenu.
		item.setEnabled(action.isEnabled());
		item.addActionListener(new MenuRunner(new MenuTarget(action)));
		return item;
	}

	/** A click on the icon or on the show item shows the main window. */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Showing the window is posted with invokeLater so it runs on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				controller.setWindowVisible(true);
			}
		});
	}

	/** Runs a menu target when its item is chosen. */
	private static final class MenuRunner implements ActionListener, ItemListener {
		private final Runnable target;

		MenuRunner(Runnable target) {
			this.target = target;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			target.run();
		}

		/**
		 * Check box items run the target on every state change, whether the item was checked or
		 * unchecked.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			target.run();
		}
	}
}
