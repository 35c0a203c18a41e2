/*
 * Edits the proxy settings held in the shared Profile. A check box turns their use on or off,
 * userField holds the host and passwordField the numeric port. Clicking the box runs
 * updateEnabledState and then discard, which keep the fields' enabled state and the valid flag in
 * step. discard asks the owner frame to refresh its buttons only when validity flips. getSize2
 * writes the values back and saves them only when any differ from the stored ones.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;

final class AuthPanel extends SettingsPanel implements Logger {
    private JEditorPane descriptionPane;
    private JCheckBox enableCheck;
    private JLabel hintLabel;
    private JTextField userField;
    private JTextField passwordField;
    /**
     * Stays false until discard first runs; isComplete reports it, so the page counts as
     * incomplete right after construction even though the box starts checked.
     */
    private boolean valid;
    
    AuthPanel(final AssistantFrame owner) {
        super(owner);
        valid = false;
        descriptionPane = new HtmlPane();
        enableCheck = TextFields.newCheckBox(new AuthCheckListener(this));
        final Profile settings = AuthPanel.theme.settings;
        final FieldChangeListener fieldChangeListener = new FieldChangeListener(this);
        (userField = TextFields.newTextFieldDocument((Document)null, settings.proxyHost, 5)).getDocument().addDocumentListener(fieldChangeListener);
        hintLabel = new JLabel("");
        (passwordField = TextFields.newTextFieldDocument(new IntegerDocument(settings.proxyPort), (String)null, 5)).getDocument().addDocumentListener(fieldChangeListener);
        // setSelected fires no action event, so AuthCheckListener does not run here and
        // updateEnabledState is called directly to enable the fields.
        enableCheck.setSelected(true);
        updateEnabledState();
        owner.setAccessibleParent2(descriptionPane);
        setAccessibleParentOf(enableCheck, descriptionPane);
        setAccessibleParentOf(userField, descriptionPane);
        setAccessibleParentOf(hintLabel, descriptionPane);
        setAccessibleParentOf(passwordField, descriptionPane);
        // Columns are check box, 3dlu gap, growing host field, 5dlu gap, hint label and port
        // field; row 1 holds the description across all six columns and row 3 the controls.
        setLayout(new FormLayout("p, 3dlu, p:g, 5dlu, p, p", "p, 10dlu, p"));
        final CellConstraints cellConstraints = new CellConstraints();
        add(descriptionPane, cellConstraints.xyw(1, 1, 6));
        add(enableCheck, cellConstraints.xy(1, 3));
        add(userField, cellConstraints.xy(3, 3));
        add(hintLabel, cellConstraints.xy(5, 3));
        add(passwordField, cellConstraints.xy(6, 3));
    }
    
    @Override
    public final void stop() {
        // Validity is recomputed before focusing; focus goes to the host field when the box is on,
        // otherwise to the box itself because the fields are disabled.
        discard();
        if (enableCheck.isSelected()) {
            userField.grabFocus();
            return;
        }
        enableCheck.grabFocus();
    }
    
    @Override
    public final int getSize2() {
        final Profile settings = AuthPanel.theme.settings;
        final boolean selected = enableCheck.isSelected();
        final String trimmedText = TextFields.getTrimmedText(userField);
        // 80 is passed as the fallback value for the port.
        final int valueOr = ((IntegerDocument)passwordField.getDocument()).getIntValueOr(80);
        // Only save when something changed
        if (selected != settings.useProxy || !trimmedText.equals(settings.proxyHost) || valueOr != settings.proxyPort) {
            settings.setProxyEntry(0, selected, trimmedText, valueOr);
            new SurfSetConfig().saveSurfSet(settings);
        }
        return 11;
    }
    
    @Override
    public final int getCapacity() {
        return 12;
    }
    
    @Override
    public final boolean isComplete() {
        return valid;
    }
    
    final void updateEnabledState() {
        final boolean selected = enableCheck.isSelected();
        setTextEnabled(userField, selected);
        setEnabledSafely(hintLabel, selected);
        setTextEnabled(passwordField, selected);
    }
    
    @Override
    public final void discard() {
        // Example: box checked with the host filled but the port empty gives false; box unchecked
        // gives true whatever the fields hold.
        final boolean valid = (enableCheck.isSelected() && TextFields.getNonEmptyText(userField) != null && TextFields.getNonEmptyText(passwordField) != null) || !enableCheck.isSelected();
        // Notifies the owner only on a change, so repeated calls with unchanged input do not
        // refresh the buttons.
        if (valid != this.valid) {
            this.valid = valid;
            owner.updateButtonStates();
        }
    }
    
    @Override
    protected final void refreshText() {
        owner.setStatus(-1, 490);
        SettingsPanel.strings.setTextComponentKey(descriptionPane, 489);
        SettingsPanel.strings.setButtonKey(enableCheck, 821);
        // Each field takes its second key from the control beside it: 821 is shared with the check
        // box, 820 with the hint label.
        SettingsPanel.strings.setTextFieldKeys(userField, -1, 821);
        SettingsPanel.strings.setLabelText(hintLabel, 820);
        SettingsPanel.strings.setTextFieldKeys(passwordField, -1, 820);
    }
}
