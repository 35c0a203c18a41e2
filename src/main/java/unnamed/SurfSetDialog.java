/*
 * Edits named profiles, each one loaded into a tree of settings pages whose root children all act
 * as ProxyPageContainer and GroupNode. selectSet makes a profile current and reloadPages loads it
 * into every page. refresh then marks the dialog modified whenever any page reports changes, and
 * while modified, switching or renaming sets is disabled. OK commits the pages, saves the set and
 * writes the cache archive. Copy, rename and delete change both the list model and the set files
 * under config/surfSet in the work directory. The pageShown flag mutes events and refreshes while
 * pages load.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.tree.TreeNode;

public final class SurfSetDialog extends TreeDialog implements KeyListener {

    /**
     * Backs the set combo directly, so the combo's selection and the model's selectedIndex move
     * together.
     */
    private ProfileListModel surfSetList;
    /**
     * The profile the pages were loaded from, which is the one that OK, copy and rename act on.
     */
    protected Profile currentSet;
    private Logger owner;
    /**
     * Row of currentSet in surfSetList, which rename and delete remove by.
     */
    private int selectedIndex;
    /**
     * True while any page differs from the loaded set. It is recomputed by refresh and cleared on
     * load and commit.
     */
    private boolean modified = false;
    /**
     * A separate empty profile that every page's hasChanges is checked against.
     */
    private Profile pendingSet = new Profile();
    private JLabel nameLabel;
    private JComboBox setCombo;
    private JButton copyButton;
    private JButton renameButton;
    private JButton deleteButton;

    public SurfSetDialog(final JFrame parent, final Logger owner, final ProfileListModel surfSetList) {

        super(parent);

        this.owner = owner;
        this.surfSetList = surfSetList;

        // Components must exist before updateButtons assigns their texts and keys.
        initComponents();
        updateButtons();

        // Order matters: selectSet sets currentSet and runs reloadPages before applyWindowBounds and
        // selectNode touch the pages.
        selectSet(surfSetList.selectedIndex);
        applyWindowBounds(owner.getConfig());
        selectNode(0);

        splitPane.setDividerLocation(0.25);
        // Gives the tree keyboard focus, so arrow keys work on opening.
        tree.grabFocus();
        setVisible(true);
        splitPane.setDividerLocation(0.2);  // set again once the dialog is visible
    }

    @Override
    public final void initComponents() {

        super.initComponents();

        nameLabel = new JLabel();
        setCombo = new JComboBox(surfSetList);
        setCombo.setMaximumRowCount(20);
        setCombo.addActionListener(this);
        // Key presses in the combo reach keyTyped, which reloads whichever set the model now
        // selects.
        setCombo.addKeyListener(this);
        copyButton = TextFields.newButton(this);
        renameButton = TextFields.newButton(this);
        deleteButton = TextFields.newButton(this);

        // The tree is expected to sit in a viewport inside a scroll pane. If the parents are of
        // any other type, the cast fails and the bevel is simply skipped.
        try {
            final JViewport viewport = (JViewport)tree.getParent();
            final JComponent component = (JComponent)viewport.getParent();
            component.setBorder(new TopBottomBevelBorder());
        }
        catch(final Exception ignored) {
        }

        // Mac builds draw the header without its top line.
        header.topLine = !PlatformFlags.isMac;

        final FormLayout layout;
        (layout = new FormLayout("10dlu, p, p:g, 10dlu, min(p;70dlu), 10dlu, p, 10dlu, p, 10dlu", "2dlu, p, 2dlu")).setColumnGroups(new int[][]{{5, 7, 9}});

        final JPanel panel = new JPanel(layout);
        final CellConstraints constraints = new CellConstraints();

        panel.add(nameLabel, constraints.xy(2, 2));
        panel.add(setCombo, constraints.xy(3, 2));
        panel.add(copyButton, constraints.xy(5, 2));
        panel.add(renameButton, constraints.xy(7, 2));
        panel.add(deleteButton, constraints.xy(9, 2));
        getContentPane().add(panel, "North");

        // When locked, set switching and set management stay disabled, and setActionsEnabled
        // leaves these controls alone.
        if (AppFeatures.locked) {
            TextFields.setComponentEnabled(setCombo, false);
            TextFields.setComponentEnabled(copyButton, false);
            TextFields.setComponentEnabled(renameButton, false);
            TextFields.setComponentEnabled(deleteButton, false);
        }
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {

        // reloadPages clears pageShown while pages load, so events fired during loading are ignored.
        if (pageShown) {

            final Object source = event.getSource();

            if (setCombo == source) {
                // Only combo events that carry modifier bits reload the set here.
                if (event.getModifiers() > 0)
                    selectSet(surfSetList.selectedIndex);
            }
            else if (defaultButton == source) {
                // With pending changes, commitPages runs before currentSet is saved and the dialog
                // closes.
                if (modified)
                    commitPages();
                writeCacheArchive();
                close();
            }
            else if (copyButton == source) {

                // Returns null on cancel, so nothing is copied.
                final String name = promptName(currentSet.name, 1017, 1016, 1019);

                if (name != null) {

                    // Adds currentSet under the new name, and the returned profile becomes the
                    // current set.
                    currentSet = surfSetList.addProfile(currentSet, name);

                    // Unsaved page edits go into the new copy instead of being lost.
                    if (modified)
                        applyToTree(currentSet);

                    owner.log(currentSet);
                    // Saves the new set's file, and then selecting it by name reloads the pages
                    // from it.
                    writeCacheArchive();
                    selectSet(surfSetList.indexOfName(currentSet.toString()));
                }
            }
            else if (renameButton == source) {

                final String oldName = currentSet.name;
                final String name;

                // Nothing happens on cancel, on an empty name or on an unchanged name. Because
                // rename is disabled while modified, there are no pending edits at this point.
                if (((name = promptName(oldName, 1013, 1012, 1015)) != null) && name.length() > 0 && !oldName.equals(name)) {

                    // The old entry is removed before the profile is re-added under the new name.
                    // The old file is then deleted and the new one saved.
                    surfSetList.removeProfile(selectedIndex);
                    currentSet = surfSetList.addProfile(currentSet, name);
                    new File(helpViewer.workDir, new StringBuilder(40).append("config/surfSet/").append(oldName).append(".surfSet").toString()).delete();
                    new SurfSetConfig().saveSurfSet(currentSet);
                    selectSet(surfSetList.indexOfName(currentSet.toString()));
                }
            }
            else if (deleteButton == source) {
                // The list entry is removed only when the user confirms and the file deletion
                // returns true. A failed delete leaves the list unchanged. The set that takes the
                // deleted one's row is then selected, so that OK does not save the deleted set.
                if (TextFields.isOptionChosen((Component) this, 1009, (Object) Messages.formatMessage(1008, currentSet.name), new String[]{Messages.getMessage(1011), Messages.getMessage(996)}) && new File(helpViewer.workDir, new StringBuilder(40).append("config/surfSet/").append(currentSet.name).append(".surfSet").toString()).delete()) {
                    surfSetList.removeProfile(selectedIndex);
                    // After the removal, the model's selected row decides which set is loaded
                    // next.
                    selectSet(surfSetList.selectedIndex);
                }
            }
            else
                super.actionPerformed(event);
        }
    }

    private String promptName(final String oldName, final int messageKeyA, final int labelKey, final int messageKeyB) {

        // The field's document is AlphanumericDocument, and the old name is preselected for typing
        // over.
        final JTextField nameField = TextFields.newSelectedTextField(new AlphanumericDocument(), oldName);

        if (TextFields.isOptionChosen(this, messageKeyA, new Object[]{Messages.getMessage(labelKey), nameField}, new String[]{Messages.getMessage(messageKeyB), Messages.getMessage(996)}))
            return nameField.getText().trim();

        return null;
    }

    @Override
    public final TreeNode createRootNode() {
        return new RootNode(this);
    }

    @Override
    public final void refresh() {

        if (pageShown) {

            modified = false;

            // Starts from false and sets true if any page differs. Edits that are undone therefore
            // clear the modified state again.
            for (Enumeration e = ((BaseNode)tree.getModel().getRoot()).children(); e.hasMoreElements();)
                if (((ProxyPageContainer)e.nextElement()).hasChanges(pendingSet))
                    modified = true;

            // Pushes the result to the controls, so set switching and rename lock while changes
            // are pending.
            setActionsEnabled(modified);
        }
    }

    @Override
    public final String[] getHelpPath() {
        return Config.SURF_SET;
    }

    private void applyToTree(final Profile profile) {

        // Writes each page's current values into the given profile.
        for (Enumeration e = ((BaseNode)tree.getModel().getRoot()).children(); e.hasMoreElements();)
            ((ProxyPageContainer)e.nextElement()).applyProfile(profile);
    }

    @Override
    public final void reloadPages() {

        pageShown = false;

        for (Enumeration e = ((BaseNode)tree.getModel().getRoot()).children(); e.hasMoreElements();)
            ((ProxyPageContainer)e.nextElement()).loadProfile(currentSet);

        // A freshly loaded set starts with its actions disabled.
        setActionsEnabled(false);
        pageShown = true;
    }

    @Override
    public final void commitPages() {

        applyToTree(currentSet);

        // After the values are applied, each root child is switched inactive.
        for (Enumeration e = ((BaseNode)tree.getModel().getRoot()).children(); e.hasMoreElements();)
            ((GroupNode)e.nextElement()).setActive(false);

        modified = false;
        setActionsEnabled(modified);
        owner.log(currentSet);
    }

    /**
     * currentSet is always saved. The archive is written only when the node from findNode(3), the
     * cache archive page, has been built.
     */
    private void writeCacheArchive() {

        new SurfSetConfig().saveSurfSet(currentSet);

        // findNode(3) must return the cache archive page, or this cast throws.
        final CacheArchivePanel page = (CacheArchivePanel)findNode(3);

        if (page.hasContent()) {

            final AppConfig config = SurfSetDialog.helpViewer;
            // Every item must be a FileEntry3. All files are taken, whatever their selected flag.
            final List list = page.fileList.getItems();
            final File[] files = new File[list.size()];

            for (int i = 0, j = files.length; i < j; ++i)
                files[i] = ((FileEntry3)list.get(i)).file;

            // Replaces the configured directories and rebuilds the index before the cache
            // configuration is saved.
            config.dirs = files;
            config.rebuildIndex();

            new CacheConfig().saveVersioned(CacheConfig.surfSetDir, "cacheArchive.txt", "MM3-WebAssistant CacheArchive ", 1, null);
        }
    }

    private void selectSet(int index) {

        // An out-of-range index falls back to 0. For example, -1 after a removal loads the first
        // set, so the list must not be empty.
        if (index < 0 || index >= surfSetList.getSize())
            index = 0;

        selectedIndex = index;
        currentSet = surfSetList.getProfileAt(index);
        // Keeps the combo in step when the selection comes from code rather than the user.
        setCombo.setSelectedItem(currentSet);
        // modified is cleared after reloadPages, so loading a set never counts as a change.
        reloadPages();
        modified = false;
        setActionsEnabled(modified);
        owner.log(currentSet);
    }

    @Override
    public final void setActionsEnabled(final boolean test) {

        // With test true, meaning unsaved changes, the combo and rename are disabled. Delete is
        // enabled only while more than one set exists, so the last set cannot be deleted.
        if (!AppFeatures.locked) {
            TextFields.setComponentEnabled(setCombo, !test);
            TextFields.setComponentEnabled(renameButton, !test);
            TextFields.setComponentEnabled(deleteButton, surfSetList.getSize() > 1);
        }

        super.setActionsEnabled(test);
    }

    @Override
    public final void updateButtons() {

        setTitle(Messages.getMessage(994));
        buttonFactory.setLabelTextWithMnemonic(nameLabel, 1021, 1020);
        buttonFactory.setComboBoxKeys(setCombo, 1021, 1020);
        buttonFactory.setButtonAllKeys(copyButton, 1019, 1018, 1018);
        buttonFactory.setButtonAllKeys(renameButton, 1015, 1014, 1014);
        buttonFactory.setButtonAllKeys(deleteButton, 1011, 1010, 1010);

        // Runs after the set controls, so the base class labels its own buttons last.
        super.updateButtons();
    }

    @Override
    public final void close() {
        super.close();
        // Listeners are notified after the dialog has closed.
        owner.notifyListeners();
    }

    @Override
    public final void keyPressed(final KeyEvent ke) {
    }

    @Override
    public final void keyReleased(final KeyEvent e) {
    }

    @Override
    public final void keyTyped(final KeyEvent e) {
        // Any typed key reloads the set selected in the model, even if the selection did not
        // change.
        selectSet(surfSetList.selectedIndex);
    }
}
