/*
 * Concrete window for converting a cache: the user picks a surf-set profile, a source directory
 * from its cache directories and an optional custom target path, then presses OK. Listeners added
 * in addListeners feed these choices back into this frame. StartTask validates them and launches
 * the scan. setRunState maps the shared state value to enabled controls and the OK label.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ConvertFrame extends BaseFrame {
    /**
     * Lists the source directories; it is filled from the selected profile's cacheDirs and
     * extended by BrowseListListener.
     */
    JComboBox fileCombo;
    JTextField pathField;
    private JButton browseListButton;
    private JButton browsePathButton;
    /**
     * Ticked means a custom target path is used; its selection is the inverse of settings.enabled.
     */
    JCheckBox customPathCheckBox;

    /**
     * When PlatformFlags.isMac is set, the title gets a fixed prefix.
     */
    public ConvertFrame() {
        super((PlatformFlags.isMac ? "MM3-" : "") + Messages.getMessage(312));
    }

    /**
     * Enables or disables the target path field together with its browse button.
     */
    final void setPathEnabled(boolean enabled) {
        setControlEnabled(this.pathField, enabled);
        setControlEnabled(this.browsePathButton, enabled);
    }

    /**
     * Builds the controls from the current settings, lays them out and shows the frame via
     * packAndShow. addListeners must come afterwards because it uses these buttons.
     */
    @Override
    public final void initComponents() {
        super.initComponents();
        this.fileCombo = new JComboBox<>(this.settings.selectedSurfSet.cacheDirs);
        this.browseListButton = new JButton(Messages.getMessage(717));
        this.pathField = TextFields.newTextFieldDocument(null, null, 0);
        if (this.settings.extraFile != null) {
            this.pathField.setText(this.settings.extraFile.toString());
        }
        this.browsePathButton = new JButton(Messages.getMessage(717));
        this.customPathCheckBox = new JCheckBox();
        this.customPathCheckBox.setSelected(!this.settings.enabled);
        setPathEnabled(!this.settings.enabled);
        this.customPathCheckBox.setToolTipText(Messages.getMessage(306));
        this.okButton = new JButton(Messages.getMessage(304));
        // Pressing Enter in the frame presses OK.
        getRootPane().setDefaultButton(this.okButton);
        // Rows 2, 4, 6 and 8 hold the profile, source, target and button rows; the row group keeps
        // them the same height.
        FormLayout layout;
        (layout = new FormLayout("3dlu, r:p, 1dlu, p, p:g, 3dlu, p, 3dlu", "3dlu, p, 3dlu, p, 3dlu, p, 8dlu, p, 8dlu")).setRowGroups(new int[][]{{2, 4, 6, 8}});
        JPanel panel = new JPanel(layout);
        CellConstraints constraints = new CellConstraints();
        panel.add(new JLabel(Messages.getMessage(310)), constraints.xy(2, 2));
        panel.add(this.runButton, constraints.xy(4, 2));
        panel.add(this.profileCombo, constraints.xy(5, 2));
        panel.add(new JLabel(Messages.getMessage(309)), constraints.xy(2, 4));
        panel.add(this.fileCombo, constraints.xy(5, 4));
        panel.add(this.browseListButton, constraints.xy(7, 4));
        panel.add(new JLabel(Messages.getMessage(307)), constraints.xy(2, 6));
        panel.add(this.customPathCheckBox, constraints.xy(4, 6));
        panel.add(this.pathField, constraints.xy(5, 6));
        panel.add(this.browsePathButton, constraints.xy(7, 6));
        panel.add(this.okButton, constraints.xyw(4, 8, 2, "l,c"));
        panel.add(this.helpButton, constraints.xy(7, 8, "r,c"));
        packAndShow(panel);
    }

    @Override
    public final void addListeners() {
        super.addListeners();
        this.browseListButton.addActionListener(new BrowseListListener(this));
        this.browsePathButton.addActionListener(new BrowsePathListener(this));
        this.customPathCheckBox.addActionListener(new CustomPathToggleListener(this));
        this.okButton.addActionListener(new StartListener(this));
    }

    /**
     * State 0 enables every input (the path field only if the checkbox is ticked) and OK with
     * message 304. State 1 disables the inputs and OK. State 2 leaves the inputs as they were and
     * enables OK with message 303. Any other state, such as 3, disables OK and leaves the inputs
     * alone.
     */
    @Override
    final void setRunState(int state) {
        this.state = state;
        boolean inputEnabled = false;
        int okKey = 303;
        boolean okEnabled = false;
        switch (this.state) {
            case 0:
                inputEnabled = true;
                okKey = 304;
                okEnabled = true;
                break;
            case 1:
                inputEnabled = false;
                okKey = 304;
                break;
            case 2:
                okKey = 303;
                okEnabled = true;
                break;
        }
        // input controls are only touched in the idle and checking states
        if (this.state == 0 || this.state == 1) {
            // The run button stays disabled while a surf-set dialog is open, even when idle.
            setControlEnabled(this.runButton, inputEnabled ? this.surfSetDialog == null : false);
            setControlEnabled(this.profileCombo, inputEnabled);
            setControlEnabled(this.fileCombo, inputEnabled);
            setControlEnabled(this.browseListButton, inputEnabled);
            setControlEnabled(this.customPathCheckBox, inputEnabled);
            setPathEnabled(inputEnabled ? this.customPathCheckBox.isSelected() : false);
        }
        // Focus leaves OK before it is disabled, as in setControlEnabled.
        if (!okEnabled && this.okButton.hasFocus()) {
            this.okButton.transferFocus();
        }
        this.okButton.setEnabled(okEnabled);
        this.okButton.setText(Messages.getMessage(okKey));
    }

    /**
     * Clears both panes and writes a heading to the log pane. It then writes one line for each
     * level to the detail pane and scrolls both panes back to the top.
     */
    @Override
    public final void populate() {
        clearOutput();
        logAt(1, Messages.getMessage(302));
        logWithTag(1, Messages.getMessage(374) + "\n");
        logWithTag(2, Messages.getMessage(301));
        logWithTag(3, Messages.getMessage(298));
        logWithTag(1, Messages.getMessage(296));
        logWithTag(0, "Error");
        this.logPane.setCaretPosition(0);
        this.detailPane.setCaretPosition(0);
    }

    /**
     * Called when a profile is selected: repaints the profile combo and replaces the source list
     * with the profile's cacheDirs. The cast holds because the array constructor gives fileCombo a
     * DefaultComboBoxModel.
     */
    @Override
    public final void addRecord(Profile profile) {
        this.profileCombo.repaint();
        DefaultComboBoxModel model;
        (model = (DefaultComboBoxModel) this.fileCombo.getModel()).removeAllElements();
        for (int i = 0; i < profile.cacheDirs.length; ++i) {
            model.addElement(profile.cacheDirs[i]);
        }
    }

    /**
     * Documentation URL for this tool, which HelpRunnable opens with the configured browser
     * program.
     */
    @Override
    protected final String getLabel() {
        return SurfSetSelector.app.resolveDocumentationUrl(Config.CONVERT, null);
    }
}
