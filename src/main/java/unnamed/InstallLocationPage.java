/*
 * Lets the user pick a folder, starting from the first folder stored in the settings, and
 * validates it when getSize2 is called. Validation canonicalizes the typed path, rejects the home
 * folder, asks before accepting a long path, then moves the folder to the front of the settings'
 * folder list and saves the settings. The browse button only rewrites the text field, so nothing
 * is stored until getSize2 passes. Moving forward is enabled only when the navigator was in dialog
 * mode at construction.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class InstallLocationPage extends SettingsPanel implements ActionListener {
    private JEditorPane descriptionPane;
    private JLabel pathLabel;
    private JTextField pathField;
    private JButton browseButton;
    private boolean writable;
    
    InstallLocationPage(final AssistantFrame owner) {
        super(owner);
        // This is read once here, so later changes to dialogMode do not affect isEnabledForNext.
        this.writable = owner.navigator.dialogMode;
        this.descriptionPane = new HtmlPane();
        this.pathLabel = new JLabel();
        this.pathField = TextFields.newTextFieldDocument(null, null, 25);
        // Only a null list falls back to the default cache folder; an empty non-null list would
        // fail on element 0.
        File dir = (AppConfig.instance.settings.cacheDirs != null) ? AppConfig.instance.settings.cacheDirs[0] : AppConfig.instance.defaultCacheDir;
        this.pathField.setText(dir.toString());
        this.browseButton = TextFields.newButton(this);
        this.owner.setAccessibleParent2(this.descriptionPane);
        setAccessibleParentOf(this.pathLabel, this.descriptionPane);
        setAccessibleParentOf(this.pathField, this.descriptionPane);
        setAccessibleParentOf(this.browseButton, this.descriptionPane);
        this.setLayout(new FormLayout("p, 4dlu, p:g, 4dlu, p", "p, 20dlu, p"));
        final CellConstraints cc = new CellConstraints();
        this.add(this.descriptionPane, cc.xyw(1, 1, 5));
        this.add(this.pathLabel, cc.xy(1, 3));
        this.add(this.pathField, cc.xy(3, 3));
        this.add(this.browseButton, cc.xy(5, 3));
    }
    
    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] { Config.INSTALLATION, { "cacheArchive" } };
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        File dir = new File(TextFields.getTrimmedText(this.pathField));
        try {
            // If canonicalizing fails, the raw path is kept, so the chooser still opens near what
            // was typed.
            dir = dir.getCanonicalFile();
        }
        catch (Exception ex) {}
        final JFileChooser fc = new JFileChooser(dir.getParentFile());
        fc.setSelectedFile(dir);
        fc.setDialogTitle(Messages.getMessage(961));
        // Dialog type 0 is an open dialog, and selection mode 1 allows directories only. A return
        // of 0 is the approve option, so cancelling leaves the field unchanged.
        fc.setDialogType(0);
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(1);
        if (fc.showOpenDialog(this.owner.window) == 0) {
            this.pathField.setText(fc.getSelectedFile().toString());
        }
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 487);
        this.strings.setTextComponentKey(this.descriptionPane, 486);
        this.strings.setLabelText(this.pathLabel, 485);
        this.strings.setTextFieldKeys(this.pathField, -1, 484);
        this.strings.setButtonKey(this.browseButton, 717);
    }
    
    @Override
    public final void stop() {
        this.owner.closeButton.grabFocus();
    }
    
    // Puts the folder first in the recent list, drops its older entry and saves the settings.
    private static void rememberFolder(final File dir) {
        // The chosen folder comes first, and any earlier equal entry is skipped. Example: [B, A,
        // C] with dir A becomes [A, B, C], while dir D gives [D, B, A, C].
        final List<File> previousDirs = new ArrayList<File>();
        previousDirs.add(dir);
        final File[] prevDirs = AppConfig.instance.settings.cacheDirs;
        if (prevDirs != null) {
            for (int i = 0; i < prevDirs.length; ++i) {
                if (!dir.equals(prevDirs[i])) {
                    previousDirs.add(prevDirs[i]);
                }
            }
        }
        final File[] newSets = new File[previousDirs.size()];
        previousDirs.toArray(newSets);
        AppConfig.instance.settings.cacheDirs = newSets;
        // The settings are written right away, on every successful validation.
        new SurfSetConfig().saveSurfSet(AppConfig.instance.settings);
    }
    
    @Override
    public final boolean isEnabledForNext() {
        return this.writable;
    }
    
    @Override
    public final int getCapacity() {
        return 4;
    }
    
    @Override
    public final int getSize2() {
        File dir = new File(TextFields.getTrimmedText(this.pathField));
        try {
            dir = dir.getCanonicalFile();
        }
        catch (Exception ex) {
            // A path that cannot be canonicalized is replaced by the default cache folder rather
            // than rejected.
            dir = AppConfig.instance.defaultCacheDir;
        }
        String installDir = dir.getPath();
        try {
            // Both sides are canonical, so different spellings of the home folder still match. If
            // either lookup throws, this check is skipped and the length check still runs.
            if (AppConfig.instance.homeDir.getCanonicalPath().equals(dir.getCanonicalPath())) {
                this.strings.showDialog(this, 483, Messages.getMessage(482), 2, -1, null, 0);
                return -2;
            }
        }
        catch (Exception ex) {}
        // The length check ignores the part before the first separator.
        int deleteIndex = installDir.indexOf(File.separatorChar);
        // Example: "C:\Users\me\cache" becomes "\Users\me\cache", which is 15 characters. A Unix
        // path starts with the separator, so nothing is removed.
        if (deleteIndex != -1) {
            installDir = installDir.substring(deleteIndex);
        }
        // Above 24 characters, choosing the first button returns -2 without saving, and any other
        // choice keeps the long path.
        if (installDir.length() > 24) {
            final String[] buttons = { Messages.getMessage(958), Messages.getMessage(957) };
            if (this.strings.showOptionDialog(this, 960, Messages.formatMessageArgs(959, new Object[] { Integer.toString(installDir.length()), Integer.toString(24), dir }), buttons) == buttons[0]) {
                return -2;
            }
        }
        // This is reached only after every check passes, and the folder is saved before 19 is
        // returned.
        rememberFolder(dir);
        return 19;
    }
}
