package unnamed;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;

/**
 * PreferencesFrame, subclass of TreeDialog, shows a tree
 * of option categories and their pages.
 */
public final class PreferencesFrame extends TreeDialog {

	// settings object passed to the pages when checking for changes
    private Settings2 settings;

    /**
     *
     * @param parentDialog The owning frame
     * @param windowBounds The initial window bounds
     */
    public PreferencesFrame(JFrame parentDialog, WindowBounds windowBounds) {
        super(parentDialog);
        settings = new Settings2();
        // preset our dialog's GUI
        initComponents();
        updateButtons();
        // Actions start disabled until a page reports a change.
        setActionsEnabled(false);
        // initialize window location
        applyWindowBounds(windowBounds);
        // preselect the first node
        selectNode(0);
        // initial divider position
        splitPane.setDividerLocation(0.25D);
        setVisible(true);
        splitPane.setDividerLocation(0.2D);
    }

    /**
     * Entry point called when the user clicked some button in the dialog
     *
     * @param ae The action event descriptor
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {
        // fetch source reference of clicked button
        Object source = ae.getSource();

        // 'OK' Button
        if (defaultButton == source) {
            // OK runs commitPages first, which writes the page values into the shared settings
            // before saving.
            commitPages();
            // store all values
            new OptionsHandler().saveOptions(helpViewer);
            // leave dialog
            close();
            return;
        }
        // delegate message to parent
        super.actionPerformed(ae);
    }

    @Override
    public final TreeNode createRootNode() {
        return new OptionsRootNode(this);
    }

    /**
     * Enables the actions when any page reports a change.
     */
    @Override
    public final void refresh() {
        // Nothing is checked before a page has been shown.
        if (pageShown == false)
            return;
        boolean changed = false;
        // enumerate all children attached to the root node
        BaseNode root = (BaseNode)tree.getModel().getRoot();
        Enumeration ech = root.children();
        CompositePage node;

        while (ech.hasMoreElements()) {
            node = (CompositePage)ech.nextElement();

            // All pages are checked, with no early exit, so each one sees the settings object.
            if (node.dispatchEvent(settings))
                changed = true;
        }

        // The actions are enabled if any page reported a change.
        setActionsEnabled(changed);
    }

    /**
     * Passes the pages' values to the shared settings and
     * reloads the pages when the language has changed.
     */
    @Override
    public final void commitPages() {
        // The old language is kept to detect a switch after the pages write their values.
        final int modeOld = helpViewer.language;
        
        // let every page write to the shared settings
        BaseNode root = (BaseNode)tree.getModel().getRoot();
        Enumeration ech = root.children();

        while (ech.hasMoreElements()) {
            ((CompositePage)ech.nextElement()).saveChildrenToSettings(helpViewer);
        }

        // set the language
        helpViewer.setLanguage(helpViewer.language);
        // Traffic logging needs its directories to exist before the protocol window is updated.
        if (AppFeatures.extendedUi) {
            TrafficLogger logger = TrafficLogger.instance;
            logger.createDirectories();
            ((MainWindow)MessageLogger.instance).updateProtocolWindow();
        }

        // did the user switch the language?
        if (modeOld != helpViewer.language) {
            // A language switch reloads every page so it shows the new language's texts.
            ech = ((BaseNode)tree.getModel().getRoot()).children();
            // reload the content of all pages
            while (ech.hasMoreElements())
                ((BaseNode)ech.nextElement()).loadContent();
            updateButtons();
        }

        // deactivate all children of the root node
        ech = ((BaseNode)tree.getModel().getRoot()).children();

        // Every root child is deactivated and the actions disabled once the values are committed.
        while (ech.hasMoreElements()) {
            ((BaseNode)ech.nextElement()).setActive(false);
        }

        setActionsEnabled(false);
    }

    /**
     * Passes the shared settings to all pages.
     */
    @Override
    public final void reloadPages() {
        // Enumerate all children attached to the root node.
        BaseNode root = (BaseNode)tree.getModel().getRoot();
        Enumeration ech = root.children();

        while (ech.hasMoreElements()) {
            ((CompositePage)ech.nextElement()).loadChildrenFromSettings(helpViewer);
        }
    }

    /**
     * Sets the dialog title and updates the buttons.
     */
    @Override
    public final void updateButtons() {
        setTitle(Messages.getMessage(787));
        super.updateButtons();
    }

    /**
     * @return the dialog's help path.
     */
    @Override
    public final String[] getHelpPath() {
        return Config.OPTION;
    }

    @Override
    public final void close() {
        // The base close runs first; then the options action is enabled again.
        super.close();
        MainWindow mainWnd = (MainWindow)MessageLogger.instance;
        // enable the options action again
        mainWnd.optionAction.setEnabled(true);
        // remember the selector dialog's bounds
        if (mainWnd.selectorDialog != null) {
            // Saves the selector dialog's bounds before dropping the reference.
            mainWnd.settings2.preferencesBounds.setFromRectangle(mainWnd.selectorDialog.getBounds());
            mainWnd.selectorDialog = null;
        }
        mainWnd.notifyTray();
    }
}
// #end of file
