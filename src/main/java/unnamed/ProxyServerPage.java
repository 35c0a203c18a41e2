/*
 * Edits the proxy host and port, each in a text field next to a label that carries a
 * FieldFocusListener for that field. Both fields report edits to the owner's documentListener.
 * loadFromSettings and saveToSettings copy the two values between the fields and a Settings2, and
 * handleInput compares them with the helpViewer's. In AppFeatures.advancedMode, buildPanel adds a
 * hint panel and disables the host controls.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class ProxyServerPage extends PagePanel implements Localized {
    private GeneralOptionsNode owner;

    private JLabel proxyLabel;
    private JLabel portLabel;
    private JTextField proxyHostField;
    private JTextField proxyPortField;
    private TitledPanel hostPanel;
    private JEditorPane hostText;

    private TitledPanel hintPanel;
    private JEditorPane hintText;

    ProxyServerPage(GeneralOptionsNode panel) {
        super(panel);
        owner = panel;
    }

    @Override
    public final void buildPanel() {
        // The host field is 15 columns wide and starts with no document or text of its own.
        proxyHostField = TextFields.newTextFieldWithListener(null, null, 15, owner.owner.documentListener);
        proxyLabel = new JLabel();
        proxyLabel.setForeground(Color.BLACK);
        proxyLabel.addMouseListener(new FieldFocusListener(proxyHostField));
        // The port field's IntegerDocument is seeded with helpViewer.proxyPort when the page is
        // built, and the field is 5 columns wide.
        proxyPortField = TextFields.newTextFieldWithListener(new IntegerDocument(helpViewer.proxyPort), null, 5, owner.owner.documentListener);
        portLabel = new JLabel();
        portLabel.setForeground(Color.BLACK);
        portLabel.addMouseListener(new FieldFocusListener(proxyPortField));
        hostText = TextFields.newEditorPane(false, 0, 0);
        hintText = TextFields.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        FormLayout layout = new FormLayout("p:g", "p");
        hostPanel = new TitledPanel(layout);
        hostPanel.add(hostText, cc.xy(1, 1));

        layout = new FormLayout("p:g", "p");
        hintPanel = new TitledPanel(layout);
        hintPanel.add(hintText, cc.xy(1, 1));

        // The seven columns are host label, gap, growing host field, gap, port label, gap, port
        // field. The description and the host panel span all seven.
        layout = new FormLayout("p, 3dlu, p:g, 4dlu, p, 3dlu, p:n", "p, p, 15dlu, p");
        panel.setLayout(layout);
        panel.add(descriptionPane, cc.xyw(1, 1, 7));
        panel.add(proxyLabel, cc.xy(1, 2));
        panel.add(proxyHostField, cc.xy(3, 2));
        panel.add(portLabel, cc.xy(5, 2));
        panel.add(proxyPortField, cc.xy(7, 2));
        panel.add(hostPanel, cc.xyw(1, 4, 7));

        // Rows 5 to 7 are appended before the hint panel goes into row 6. Only the host label and
        // host field are disabled, so the port field stays editable.
        if (AppFeatures.advancedMode) {
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            panel.add(hintPanel, cc.xyw(1, 6, 7));
            TextFields.setComponentEnabled(proxyLabel, false);
            TextFields.setComponentEnabled(proxyHostField, false);
        }
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        // The host text is trimmed, so an entry of only spaces is saved as the loopback address,
        // and handleInput compares the trimmed text.
        settings.proxyHost = proxyHostField.getText().trim();

        // an empty host falls back to the loopback address
        if (settings.proxyHost.isEmpty()) {
            settings.proxyHost = "127.0.0.1";
        }
        // getDocumentInt is given 8080 as its second argument.
        settings.proxyPort = TextFields.getDocumentInt(proxyPortField, 8080);
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        proxyHostField.setText(settings.proxyHost);
        TextFields.setDocumentValue(proxyPortField, settings.proxyPort);
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // Host strings are compared through FileArrays rather than with !=, so equal text in
        // different String objects does not count as a change.
        return selected = (FileArrays.stringDiffers(helpViewer.proxyHost, settings.proxyHost)
            || helpViewer.proxyPort != settings.proxyPort);
    }

    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 752);
        // Each label and field passes key 753 next to its own key, which is 750 for the host and
        // 749 for the port.
        buttonFactory.setLabelTextWithMnemonic(proxyLabel, 750, 753);
        buttonFactory.setTextFieldKeys(proxyHostField, 753, 750);
        buttonFactory.setLabelTextWithMnemonic(portLabel, 749, 753);
        buttonFactory.setTextFieldKeys(proxyPortField, 753, 749);
        hostPanel.setTitle(742, 742);
        buttonFactory.setTextComponentKey(hostText, 751);
        hintPanel.setTitle(779, 779);
        buttonFactory.setTextComponentKey(hintText, GeneralOptionsNode.getLicenseCode());
    }

    @Override
    public final int getTitleId() {
        return 754;
    }

    @Override
    public final int getTooltipId() {
        return 753;
    }

    @Override
    public final Object getHelpTarget() {
        return "proxyServer";
    }
}
