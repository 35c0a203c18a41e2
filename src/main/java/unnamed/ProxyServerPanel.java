/*
 * Edits the proxy host and port kept on the shared AppConfig. Both fields feed one
 * FieldChangeListener. discard marks the page valid only when both hold non-empty text, informs
 * the owner when that flips, and isComplete reports the flag. getSize2 writes the trimmed host and
 * the port back onto AppConfig, saves them through OptionsHandler and returns 21. In advanced mode
 * a titled bypass pane is appended and the host label and field are disabled.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class ProxyServerPanel extends SettingsPanel implements Logger {
    private JEditorPane descriptionPane;
    private JLabel hostLabel;
    private JLabel portLabel;
    private JTextField hostField;
    private JTextField portField;
    private TitledPanel bypassPanel;
    private JEditorPane bypassPane;
    /**
     * Starts false; only discard changes it.
     */
    private boolean valid;
    
    ProxyServerPanel(final AssistantFrame owner) {
        super(owner);
        descriptionPane = new HtmlPane();
        final FieldChangeListener fieldChangeListener = new FieldChangeListener(this);
        (hostField = TextFields.newTextFieldDocument(null, null, 15)).getDocument().addDocumentListener(fieldChangeListener);
        hostLabel = new JLabel();
        hostLabel.setForeground(Color.BLACK);
        // Mouse events on the label go to a FieldFocusListener bound to hostField; portLabel gets
        // the same for portField.
        hostLabel.addMouseListener(new FieldFocusListener(hostField));
        (portField = TextFields.newTextFieldDocument(new IntegerDocument(ProxyServerPanel.theme.proxyPort), (String)null, 5)).getDocument().addDocumentListener(fieldChangeListener);
        portLabel = new JLabel();
        portLabel.setForeground(Color.BLACK);
        portLabel.addMouseListener(new FieldFocusListener(portField));
        // Set after the listener is attached, so filling in the stored host fires its document
        // events.
        hostField.setText(ProxyServerPanel.theme.proxyHost);
        bypassPane = new HtmlPane();
        owner.setAccessibleParent2(descriptionPane);
        setAccessibleParentOf(hostLabel, descriptionPane);
        setAccessibleParentOf(hostField, descriptionPane);
        setAccessibleParentOf(portLabel, descriptionPane);
        setAccessibleParentOf(portField, descriptionPane);
        final CellConstraints cellConstraints = new CellConstraints();
        final FormLayout formLayout = new FormLayout("p:g", "p");
        bypassPanel = new TitledPanel(formLayout);
        bypassPanel.add(bypassPane, cellConstraints.xy(1, 1));
        owner.setAccessibleParent2(bypassPanel);
        setAccessibleParentOf(bypassPane, bypassPanel);
        // Columns are host label, 3dlu, growing host field, 4dlu, port label, 3dlu and port field;
        // rows are the description across all seven columns, a 15dlu gap, then the fields.
        final FormLayout formLayout2 = new FormLayout("p, 3dlu, p:g, 4dlu, p, 3dlu, p:n", "p, 15dlu, p");
        setLayout(formLayout2);
        add(descriptionPane, cellConstraints.xyw(1, 1, 7));
        add(hostLabel, cellConstraints.xy(1, 3));
        add(hostField, cellConstraints.xy(3, 3));
        add(portLabel, cellConstraints.xy(5, 3));
        add(portField, cellConstraints.xy(7, 3));
        // Advanced mode appends a 15dlu gap, a row for the bypass panel and a 3dlu bottom gap, so
        // the bypass panel lands on row 5.
        if (AppFeatures.advancedMode) {
            formLayout2.appendRow(RowSpec.decode("15dlu"));
            formLayout2.appendRow(RowSpec.decode("p"));
            formLayout2.appendRow(RowSpec.decode("3dlu"));
            add(bypassPanel, cellConstraints.xyw(1, 5, 7));
            AssistantFrame.setEnabledSafely(hostLabel, false);
            AssistantFrame.setEnabledSafely(hostField, false);
        }
    }
    
    @Override
    public final void stop() {
        // Revalidates before moving focus to the port field.
        discard();
        portField.grabFocus();
    }
    
    @Override
    public final int getCapacity() {
        return 22;
    }
    
    @Override
    public final boolean isComplete() {
        return valid;
    }
    
    @Override
    public final int getSize2() {
        ProxyServerPanel.theme.proxyHost = TextFields.getTrimmedText(hostField);
        if (ProxyServerPanel.theme.proxyHost.isEmpty()) {
            ProxyServerPanel.theme.proxyHost = "127.0.0.1";
        }
        ProxyServerPanel.theme.proxyPort = TextFields.getDocumentInt(portField, 8080);
        new OptionsHandler().saveOptions(ProxyServerPanel.theme);
        return 21;
    }
    
    @Override
    public final void discard() {
        // A null from getNonEmptyText on either field makes the page invalid; the owner refreshes
        // its buttons only when the result differs from the stored flag.
        final boolean valid = TextFields.getNonEmptyText(hostField) != null && TextFields.getNonEmptyText(portField) != null;
        if (valid != this.valid) {
            this.valid = valid;
            owner.updateButtonStates();
        }
    }
    
    @Override
    protected final void refreshText() {
        owner.setStatus(-1, 754);
        SettingsPanel.strings.setTextComponentKey(descriptionPane, 752);
        SettingsPanel.strings.setLabelText(hostLabel, 750);
        SettingsPanel.strings.setTextFieldKeys(hostField, -1, 750);
        SettingsPanel.strings.setLabelText(portLabel, 749);
        SettingsPanel.strings.setTextFieldKeys(portField, -1, 749);
        bypassPanel.setTitle(779, 779);
        // The bypass text key comes from getNextPageId and is -1 when neither edition 1 nor flag 2
        // applies.
        SettingsPanel.strings.setTextComponentKey(bypassPane, getNextPageId());
    }
    
    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] { Config.BROWSER_PROXY_CONFIGURATION, { "proxyServer" } };
    }
}
