/*
 * A ProxyPageBase page that edits a Profile's online flag, the reload times of HTML pages and of
 * other files, and their two size checks. buildPanel creates and lays out the controls, and
 * loadContent fills in their texts. loadSettings copies a profile into the controls, and
 * saveSettings copies them back and then recomputes the profile's timeout and direct flag. Changes
 * re-run the enabling and refresh the owning dialog, while isModified compares the dialog's
 * current set with the active one.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Surf mode page: online or offline, and how old a cached HTML page or other file may get before
 * it is fetched again (the main window's two reload combos), each with its size check.
 */
final class SurfModePanel extends ProxyPageBase implements ActionListener {

    private ProxyTabPanel owner;
    private JCheckBox onlineCheckBox;
    private JLabel htmlReloadLabel;
    private JComboBox htmlReloadCombo;
    private JCheckBox htmlSizeCheckBox;
    private JLabel otherReloadLabel;
    private JComboBox otherReloadCombo;
    private JCheckBox otherSizeCheckBox;

    SurfModePanel(ProxyTabPanel owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Registered on both combos and passed to TextFields.newCheckBox for the check boxes, so each
     * change re-runs the enabling and tells the owner's owner to refresh.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        updateEnabledState();
        owner.owner.refresh();
    }

    /**
     * The reload settings only apply online.
     */
    private void updateEnabledState() {
        boolean online = onlineCheckBox.isSelected();
        TextFields.setComponentEnabled(htmlReloadLabel, online);
        TextFields.setComponentEnabled(htmlReloadCombo, online);
        TextFields.setComponentEnabled(htmlSizeCheckBox, online);
        TextFields.setComponentEnabled(otherReloadLabel, online);
        TextFields.setComponentEnabled(otherReloadCombo, online);
        TextFields.setComponentEnabled(otherSizeCheckBox, online);
    }

    @Override
    public void buildPanel() {
        onlineCheckBox = TextFields.newCheckBox(this);
        htmlReloadLabel = new JLabel();
        // Both combos list MainWindow.refreshIntervals, the same keys the tray's reload menus
        // offer, and show up to fifteen rows before scrolling.
        htmlReloadCombo = new JComboBox(new EntryComboModel(0, MainWindow.refreshIntervals));
        htmlReloadCombo.setRenderer(new SeparatorAwareRenderer(htmlReloadCombo.getRenderer()));
        htmlReloadCombo.setMaximumRowCount(15);
        htmlReloadCombo.addActionListener(this);
        htmlReloadLabel.setLabelFor(htmlReloadCombo);
        htmlSizeCheckBox = TextFields.newCheckBox(this);
        otherReloadLabel = new JLabel();
        otherReloadCombo = new JComboBox(new EntryComboModel(0, MainWindow.refreshIntervals));
        otherReloadCombo.setRenderer(new SeparatorAwareRenderer(otherReloadCombo.getRenderer()));
        otherReloadCombo.setMaximumRowCount(15);
        otherReloadCombo.addActionListener(this);
        otherReloadLabel.setLabelFor(otherReloadCombo);
        otherSizeCheckBox = TextFields.newCheckBox(this);

        CellConstraints cc = new CellConstraints();
        // Column 1 is a 10dlu indent, so the rows under the online check box sit indented. Rows 3
        // and 7 are 10dlu gaps between the groups, and rows 5 and 9 are 3dlu gaps.
        FormLayout layout = new FormLayout("10dlu, p, 3dlu, p, p:g",
                "p, p, 10dlu, p, 3dlu, p, 10dlu, p, 3dlu, p");
        panel.setLayout(layout);
        panel.add(descriptionPane, cc.xyw(1, 1, 5));
        panel.add(onlineCheckBox, cc.xyw(1, 2, 5));
        panel.add(htmlReloadLabel, cc.xy(2, 4));
        panel.add(htmlReloadCombo, cc.xy(4, 4));
        panel.add(htmlSizeCheckBox, cc.xyw(2, 6, 4));
        panel.add(otherReloadLabel, cc.xy(2, 8));
        panel.add(otherReloadCombo, cc.xy(4, 8));
        panel.add(otherSizeCheckBox, cc.xyw(2, 10, 4));
    }

    @Override
    protected void saveSettings(Profile target) {
        target.online = onlineCheckBox.isSelected();
        // A separator row selects nothing and leaves the timeout as it was.
        Object html = htmlReloadCombo.getSelectedItem();
        if (html != null)
            target.htmlReloadTime = ((FlaggedKey) html).key;
        Object other = otherReloadCombo.getSelectedItem();
        if (other != null)
            target.otherReloadTime = ((FlaggedKey) other).key;
        target.htmlReloadSize = htmlSizeCheckBox.isSelected();
        target.otherReloadSize = otherSizeCheckBox.isSelected();
        // The in-use timeout and direct flag follow the new values.
        target.updateTimeout();
        target.updateDirectFlag();
    }

    @Override
    protected void loadSettings(Profile source) {
        onlineCheckBox.setSelected(source.online);
        // The entry is found through a FlaggedKey built from the stored time with flag 0. Should
        // indexOf give -1, setSelectedIndex(-1) clears the combo, and a later save then leaves
        // that time unchanged.
        htmlReloadCombo.setSelectedIndex(((EntryComboModel) htmlReloadCombo.getModel()).indexOf(new FlaggedKey(source.htmlReloadTime, 0)));
        otherReloadCombo.setSelectedIndex(((EntryComboModel) otherReloadCombo.getModel()).indexOf(new FlaggedKey(source.otherReloadTime, 0)));
        htmlSizeCheckBox.setSelected(source.htmlReloadSize);
        otherSizeCheckBox.setSelected(source.otherReloadSize);
        // JCheckBox.setSelected fires no action event, so the enabling is matched to the loaded
        // online flag here rather than in actionPerformed.
        updateEnabledState();
    }

    @Override
    public boolean isModified(Profile active) {
        // Compares the dialog's currentSet, not the form, with the active profile, and stores the
        // result in changed. owner.owner must be a SurfSetDialog or the cast fails.
        Profile settings = ((SurfSetDialog) owner.owner).currentSet;
        return this.changed = settings.online != active.online
                || settings.htmlReloadTime != active.htmlReloadTime
                || settings.otherReloadTime != active.otherReloadTime
                || settings.htmlReloadSize != active.htmlReloadSize
                || settings.otherReloadSize != active.otherReloadSize;
    }

    @Override
    public Object getHelpTarget() {
        return "surfMode";
    }

    @Override
    public void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 984);
        buttonFactory.setButtonKey(onlineCheckBox, 983);
        // The label takes its text and its mnemonic from two separate message ids.
        buttonFactory.setLabelTextWithMnemonic(htmlReloadLabel, 982, 981);
        buttonFactory.setButtonKey(htmlSizeCheckBox, 980);
        buttonFactory.setLabelTextWithMnemonic(otherReloadLabel, 979, 978);
        buttonFactory.setButtonKey(otherSizeCheckBox, 977);
    }

    @Override
    public int getTitleId() {
        return 986;
    }

    @Override
    public int getTooltipId() {
        return 985;
    }

    /**
     * The page's name where it is listed, looked up on each call.
     */
    @Override
    public String toString() {
        return Messages.getMessage(987);
    }
}
