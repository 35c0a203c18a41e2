package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Proxy Settings" preferences panel.
 */

final class ProxySettingsPanel extends ProxyPageBase implements ActionListener {

    // The active profile's "use HTTP proxy" checkbox.
    private JCheckBox httpCheckBox;

    // The active profile's "HTTP proxy host" field.
    private JTextField httpHostField;

    // The "port" caption; clicking it focuses the port field.
    private JLabel httpPortLabel;

    // The active profile's "HTTP proxy port" field.
    private JTextField httpPortField;

    // Groups the HTTP authentication controls.
    private JPanel httpAuthPanel;

    // The active profile's "HTTP proxy requires authentication" checkbox.
    private JCheckBox httpAuthCheckBox;

    // The field for the HTTP proxy user's name.
    private JTextField httpUserField;

    // The caption of the password field; clicking it focuses that field.
    private JLabel httpUserLabel;

    // The field for the HTTP proxy user's password.
    private JTextField httpPasswordField;

    // The active profile's "use HTTPS proxy" checkbox.
    private JCheckBox httpsCheckBox;

    // The active profile's "HTTPS proxy host" field.
    private JTextField httpsHostField;

    // The "port" caption; clicking it focuses the port field.
    private JLabel httpsPortLabel;

    // The active profile's "HTTPS proxy port" field.
    private JTextField httpsPortField;

    // Groups the HTTPS authentication controls.
    private JPanel httpsAuthPanel;

    // The active profile's "HTTPS proxy requires authentication" checkbox.
    private JCheckBox httpsAuthCheckBox;

    // The field for the HTTPS proxy user's name.
    private JTextField httpsUserField;

    // The caption of the password field; clicking it focuses that field.
    private JLabel httpsUserLabel;

    // The field for the HTTPS proxy user's password.
    private JTextField httpsPasswordField;

    // The active profile's "use FTP proxy" checkbox.
    private JCheckBox ftpCheckBox;

    // The active profile's "FTP proxy host" field.
    private JTextField ftpHostField;

    // The "port" caption; clicking it focuses the port field.
    private JLabel ftpPortLabel;

    // The active profile's "FTP proxy port" field.
    private JTextField ftpPortField;

    // Groups the FTP authentication controls.
    private JPanel ftpAuthPanel;

    // The active profile's "FTP proxy requires authentication" checkbox.
    private JCheckBox ftpAuthCheckBox;

    // The field for the FTP proxy user's name.
    private JTextField ftpUserField;

    // The caption of the password field; clicking it focuses that field.
    private JLabel ftpUserLabel;

    // The field for the FTP proxy user's password.
    private JTextField ftpPasswordField;

    // The checkbox that, when selected, disables the manual proxy entries.
    private JCheckBox useSystemProxyCheckBox;

    // The field for the proxy script URL.
    private JTextField noProxyHostsField;

    // The infotip panel.
    private TitledPanel infoPanel;
    private JEditorPane infoPane;

    // The window that hosts this panel.
    private ProtocolSection owner;

    /**
     * Constructs the panel of the "Proxy Settings" page.
     *
     * @param owner  the window that hosts this panel.
     */

    ProxySettingsPanel(ProtocolSection owner) {
        super(owner);
        this.owner = owner;
    }

    // ActionListener implementation.

    /**
     * Invoked when a checkbox state changes. This method implements the ActionListener
     * interface.
     *
     * @param event  a description of the event.
     */

    @Override
    public final void actionPerformed(ActionEvent event) {
        updateEnabledStates();
        owner.owner.refresh();
    }

    /**
     * Called to draw the controls of this page.
     */

    @Override
    public final void buildPanel() {
        // Each checkbox reports to actionPerformed, so toggling one re-runs updateEnabledStates
        // and refreshes the dialog.
        httpCheckBox = TextFields.newCheckBox(this);
        httpHostField = TextFields.newTextFieldWithListener(null, null, 10, owner.owner.documentListener);
        // The IntegerDocument argument appears to be the port used when the field holds no number:
        // 80 here, 443 for HTTPS and 21 for FTP.
        httpPortField = TextFields.newTextFieldWithListener(
            new IntegerDocument(80), null, 5, owner.owner.documentListener
        );
        httpPortLabel = new JLabel();
        httpPortLabel.setForeground(Color.BLACK);
        httpPortLabel.addMouseListener(new FieldFocusListener(httpPortField));

        httpAuthCheckBox = TextFields.newCheckBox(this);
        httpUserField = TextFields.newTextField(owner.owner.documentListener);
        httpPasswordField = TextFields.newTextField(owner.owner.documentListener);
        httpUserLabel = new JLabel();
        httpUserLabel.setForeground(Color.BLACK);
        // Clicking the caption moves focus to the password field, not the user field that sits
        // before it in the row.
        httpUserLabel.addMouseListener(new FieldFocusListener(httpPasswordField));

        httpsCheckBox = TextFields.newCheckBox(this);
        httpsHostField = TextFields.newTextFieldWithListener(null, null, 10, owner.owner.documentListener);
        httpsPortField = TextFields.newTextFieldWithListener(
            new IntegerDocument(443), null, 5, owner.owner.documentListener
        );
        httpsPortLabel = new JLabel();
        httpsPortLabel.setForeground(Color.BLACK);
        httpsPortLabel.addMouseListener(new FieldFocusListener(httpsPortField));

        httpsAuthCheckBox = TextFields.newCheckBox(this);
        httpsUserField = TextFields.newTextField(owner.owner.documentListener);
        httpsPasswordField = TextFields.newTextField(owner.owner.documentListener);
        httpsUserLabel = new JLabel();
        httpsUserLabel.setForeground(Color.BLACK);
        httpsUserLabel.addMouseListener(new FieldFocusListener(httpsPasswordField));

        ftpCheckBox = TextFields.newCheckBox(this);
        ftpHostField = TextFields.newTextFieldWithListener(null, null, 10, owner.owner.documentListener);
        ftpPortField = TextFields.newTextFieldWithListener(new IntegerDocument(21), null, 5, owner.owner.documentListener);
        ftpPortLabel = new JLabel();
        ftpPortLabel.setForeground(Color.BLACK);
        ftpPortLabel.addMouseListener(new FieldFocusListener(ftpPortField));

        ftpAuthCheckBox = TextFields.newCheckBox(this);
        ftpUserField = TextFields.newTextField(owner.owner.documentListener);
        ftpPasswordField = TextFields.newTextField(owner.owner.documentListener);
        ftpUserLabel = new JLabel();
        ftpUserLabel.setForeground(Color.BLACK);
        ftpUserLabel.addMouseListener(new FieldFocusListener(ftpPasswordField));

        useSystemProxyCheckBox = TextFields.newCheckBox(this);
        noProxyHostsField = TextFields.newTextField(owner.owner.documentListener);

        CellConstraints cc = new CellConstraints();
        // Columns: checkbox, gap, growing user field, gap, caption, gap, growing password field.
        // The three auth panels each build their own FormLayout from this same spec.
        FormLayout layout = new FormLayout("p, 4dlu, p:g, 5dlu, p, 2dlu, p:g", "p");

        httpAuthPanel = new JPanel(layout);
        httpAuthPanel.setOpaque(false);

        httpAuthPanel.add(httpAuthCheckBox, cc.xy(1, 1));
        httpAuthPanel.add(httpUserField, cc.xy(3, 1));
        httpAuthPanel.add(httpUserLabel, cc.xy(5, 1));
        httpAuthPanel.add(httpPasswordField, cc.xy(7, 1));

        layout = new FormLayout("p, 4dlu, p:g, 5dlu, p, 2dlu, p:g", "p");

        httpsAuthPanel = new JPanel(layout);
        httpsAuthPanel.setOpaque(false);

        httpsAuthPanel.add(httpsAuthCheckBox, cc.xy(1, 1));
        httpsAuthPanel.add(httpsUserField, cc.xy(3, 1));
        httpsAuthPanel.add(httpsUserLabel, cc.xy(5, 1));
        httpsAuthPanel.add(httpsPasswordField, cc.xy(7, 1));

        layout = new FormLayout("p, 4dlu, p:g, 5dlu, p, 2dlu, p:g", "p");

        ftpAuthPanel = new JPanel(layout);
        ftpAuthPanel.setOpaque(false);

        ftpAuthPanel.add(ftpAuthCheckBox, cc.xy(1, 1));
        ftpAuthPanel.add(ftpUserField, cc.xy(3, 1));
        ftpAuthPanel.add(ftpUserLabel, cc.xy(5, 1));
        ftpAuthPanel.add(ftpPasswordField, cc.xy(7, 1));

        // Both the feature flag and the "withProxyAuth" system property must be true before the
        // auth rows are shown; Boolean.getBoolean is false when the property is unset.
        boolean useAuth = AppFeatures.proxyAuthFeature && Boolean.getBoolean("withProxyAuth");

        // Rows 4, 8 and 12 hold the auth panels. Without auth, those rows and the gaps above them
        // shrink to 0px, so the row numbers used below stay valid in either layout and only the
        // auth panels are left out.
        String cssSpec = useAuth
            ? "p,   p, 5dlu, p, 10dlu, p, 5dlu, p, 10dlu, p, 5dlu, p, 20dlu, p"
            : "p,  p, 0px, 0px, 10dlu, p, 0px, 0px, 10dlu, p, 0px, 0px, 20dlu, p";

        // The caption and port columns are "p" with no growth, so only column 3 absorbs extra
        // width.
        layout = new FormLayout("p, 2dlu, p:g, 5dlu, p, 2dlu, p", cssSpec);
        panel.setLayout(layout);

        // The description spans all seven columns of row 1.
        panel.add(descriptionPane, cc.xyw(1, 1, 7));

        panel.add(httpCheckBox, cc.xy(1, 2));
        panel.add(httpHostField, cc.xy(3, 2));
        panel.add(httpPortLabel, cc.xy(5, 2));
        panel.add(httpPortField, cc.xy(7, 2));

        if (useAuth) {
            panel.add(httpAuthPanel, cc.xyw(3, 4, 5));
        }

        panel.add(httpsCheckBox, cc.xy(1, 6));
        panel.add(httpsHostField, cc.xy(3, 6));
        panel.add(httpsPortLabel, cc.xy(5, 6));
        panel.add(httpsPortField, cc.xy(7, 6));

        if (useAuth) {
            panel.add(httpsAuthPanel, cc.xyw(3, 8, 5));
        }

        panel.add(ftpCheckBox, cc.xy(1, 10));
        panel.add(ftpHostField, cc.xy(3, 10));
        panel.add(ftpPortLabel, cc.xy(5, 10));
        panel.add(ftpPortField, cc.xy(7, 10));

        if (useAuth) {
            panel.add(ftpAuthPanel, cc.xyw(3, 12, 5));
        }

        panel.add(useSystemProxyCheckBox, cc.xy(1, 14));
        // The field spans columns 3 through 7, taking the place of the host, caption and port.
        panel.add(noProxyHostsField, cc.xyw(3, 14, 5));

        infoPane = TextFields.newEditorPane(false, 0, 0);
        infoPanel = new TitledPanel(new FormLayout("p:g", "p"));

        // When the info panel is disabled, three rows are appended as 15, 16 and 17, and the info
        // panel goes in row 16. The HTTPS and system-proxy controls are disabled here;
        // updateEnabledStates keeps the HTTPS group disabled afterwards.
        if (!AppFeatures.licenseCheck) {
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));

            infoPanel.add(infoPane, cc.xy(1, 1));
            panel.add(infoPanel, cc.xyw(1, 16, 7));

            TextFields.setComponentEnabled(httpsCheckBox, false);
            TextFields.setComponentEnabled(httpsHostField, false);
            TextFields.setComponentEnabled(httpsPortLabel, false);
            TextFields.setComponentEnabled(httpsPortField, false);

            TextFields.setComponentEnabled(useSystemProxyCheckBox, false);
            TextFields.setComponentEnabled(noProxyHostsField, false);
        }
    }

    /**
     * Refreshes the enabled/disabled state of component groups on this page according to
     * some of their current states.
     */

    private void updateEnabledStates() {
        // Stays false whenever system proxies are unsupported, so the manual entries remain usable
        // even if the checkbox was loaded as selected.
        boolean useSystemProxies = false;

        if (!AppConfig.instance.scriptEnabled) {
            TextFields.setComponentEnabled(useSystemProxyCheckBox, false);
        } else {
            useSystemProxies = useSystemProxyCheckBox.isSelected();
        }

        // This field is enabled only while the system-proxy option is on, the opposite of the
        // manual entries.
        TextFields.setComponentEnabled(noProxyHostsField, useSystemProxies);

        boolean useHttp = !useSystemProxies && httpCheckBox.isSelected();

        TextFields.setComponentEnabled(httpCheckBox, !useSystemProxies);
        TextFields.setComponentEnabled(httpHostField, useHttp);
        TextFields.setComponentEnabled(httpPortLabel, useHttp);
        TextFields.setComponentEnabled(httpPortField, useHttp);
        TextFields.setComponentEnabled(httpAuthPanel, useHttp);
        TextFields.setComponentEnabled(httpAuthCheckBox, useHttp);

        // The flag is reused: it now means "auth fields enabled", which needs both the proxy and
        // its auth checkbox to be selected.
        if (useHttp) {
            useHttp = httpAuthCheckBox.isSelected();
        }

        TextFields.setComponentEnabled(httpUserField, useHttp);
        TextFields.setComponentEnabled(httpUserLabel, useHttp);
        TextFields.setComponentEnabled(httpPasswordField, useHttp);

        boolean useFtp = !useSystemProxies && ftpCheckBox.isSelected();

        TextFields.setComponentEnabled(ftpCheckBox, !useSystemProxies);
        TextFields.setComponentEnabled(ftpHostField, useFtp);
        TextFields.setComponentEnabled(ftpPortLabel, useFtp);
        TextFields.setComponentEnabled(ftpPortField, useFtp);
        TextFields.setComponentEnabled(ftpAuthPanel, useFtp);
        TextFields.setComponentEnabled(ftpAuthCheckBox, useFtp);

        if (useFtp) {
            useFtp = ftpAuthCheckBox.isSelected();
        }

        TextFields.setComponentEnabled(ftpUserField, useFtp);
        TextFields.setComponentEnabled(ftpUserLabel, useFtp);
        TextFields.setComponentEnabled(ftpPasswordField, useFtp);

        boolean useHttps;

        // The HTTPS group is handled last because this branch overwrites useSystemProxies. Moving
        // it above HTTP or FTP would disable their checkboxes too.
        if (AppFeatures.licenseCheck) {
            useHttps = !useSystemProxies && httpsCheckBox.isSelected();
        } else {
            // The HTTPS entries stay disabled, including their checkbox.
            useHttps = false;
            useSystemProxies = true;
        }

        TextFields.setComponentEnabled(httpsCheckBox, !useSystemProxies);
        TextFields.setComponentEnabled(httpsHostField, useHttps);
        TextFields.setComponentEnabled(httpsPortLabel, useHttps);
        TextFields.setComponentEnabled(httpsPortField, useHttps);
        TextFields.setComponentEnabled(httpsAuthPanel, useHttps);
        TextFields.setComponentEnabled(httpsAuthCheckBox, useHttps);

        if (useHttps) {
            useHttps = httpsAuthCheckBox.isSelected();
        }

        TextFields.setComponentEnabled(httpsUserField, useHttps);
        TextFields.setComponentEnabled(httpsUserLabel, useHttps);
        TextFields.setComponentEnabled(httpsPasswordField, useHttps);
    }

    /**
     * Saves the current state of this page to the given profile.
     *
     * @param profile  the active profile.
     */

    @Override
    protected final void saveSettings(Profile profile) {
        // Discard any cached script if the config URL is being changed.
        if (!TextFields.getTrimmedText(noProxyHostsField).equals(profile.scriptUrl)) {
            // Cleared only when the trimmed field text differs from the stored URL, so saving an
            // unchanged URL keeps the cached script.
            profile.scriptText = null;
        }

        profile.useProxyUrl = useSystemProxyCheckBox.isSelected();
        profile.scriptUrl = TextFields.getTrimmedText(noProxyHostsField);
        // Entry index 0 is HTTP, 3 is HTTPS and 1 is FTP. loadSettings reads these back through
        // the primary, secondary and tertiary fields, so the indices must stay consistent with
        // those fields.
        profile.setProxyEntry(0, httpCheckBox.isSelected(), TextFields.getTrimmedText(httpHostField), TextFields.getDocumentInt(httpPortField, 80));
        profile.useAuth = httpAuthCheckBox.isSelected();
        profile.authUser = TextFields.getTrimmedText(httpUserField);
        profile.authPassword = TextFields.getTrimmedText(httpPasswordField);
        // An empty HTTPS port falls back to 443, the value its field was built with.
        profile.setProxyEntry(3, httpsCheckBox.isSelected(), TextFields.getTrimmedText(httpsHostField), TextFields.getDocumentInt(httpsPortField, 443));
        // The HTTPS auth values go into the backup fields and the FTP ones into the quaternary
        // fields, matching what loadSettings reads.
        profile.useBackup = httpsAuthCheckBox.isSelected();
        profile.backupUser = TextFields.getTrimmedText(httpsUserField);
        profile.backupPassword = TextFields.getTrimmedText(httpsPasswordField);
        profile.setProxyEntry(1, ftpCheckBox.isSelected(), TextFields.getTrimmedText(ftpHostField), TextFields.getDocumentInt(ftpPortField, 21));
        profile.useQuaternary = ftpAuthCheckBox.isSelected();
        profile.quaternaryUser = TextFields.getTrimmedText(ftpUserField);
        profile.quaternaryPassword = TextFields.getTrimmedText(ftpPasswordField);
    }

    /**
     * Copies the settings stored in the given profile to the current state of
     * this page.
     *
     * @param profile  the active profile.
     */

    @Override
    protected final void loadSettings(Profile profile) {
        useSystemProxyCheckBox.setSelected(profile.useProxyUrl);
        noProxyHostsField.setText(profile.scriptUrl);
        httpCheckBox.setSelected(profile.useProxy);
        httpHostField.setText(profile.proxyHost);
        // The port fields are set through their documents so the value stays numeric.
        TextFields.setDocumentValue(httpPortField, profile.proxyPort);
        httpAuthCheckBox.setSelected(profile.useAuth);
        httpUserField.setText(profile.authUser);
        httpPasswordField.setText(profile.authPassword);
        httpsCheckBox.setSelected(profile.useSecondary);
        httpsHostField.setText(profile.secondaryHost);
        TextFields.setDocumentValue(httpsPortField, profile.secondaryPort);
        httpsAuthCheckBox.setSelected(profile.useBackup);
        httpsUserField.setText(profile.backupUser);
        httpsPasswordField.setText(profile.backupPassword);
        ftpCheckBox.setSelected(profile.useTertiary);
        ftpHostField.setText(profile.tertiaryHost);
        TextFields.setDocumentValue(ftpPortField, profile.tertiaryPort);
        ftpAuthCheckBox.setSelected(profile.useQuaternary);
        ftpUserField.setText(profile.quaternaryUser);
        ftpPasswordField.setText(profile.quaternaryPassword);

        // The enabled states are recomputed only after every control has been loaded, since they
        // depend on the checkbox states.
        updateEnabledStates();
    }

    /**
     * Gets whether the current state of this page differs from the given profile.
     *
     * @return <CODE>true</CODE> if the page was modified, <CODE>false</CODE> otherwise.
     */

    @Override
    public final boolean isModified(Profile defaultProfile) {
        // This compares the dialog's working profile, not the controls on this page, so edits
        // count only after saveSettings has written them. The result is also kept in the changed
        // field.
        Profile profile = ((SurfSetDialog) owner.owner).currentSet;

        changed = profile.useProxyUrl != defaultProfile.useProxyUrl
            || FileArrays.stringDiffers(profile.scriptUrl, defaultProfile.scriptUrl)
            || profile.useProxy != defaultProfile.useProxy
            || FileArrays.stringDiffers(profile.proxyHost, defaultProfile.proxyHost)
            || profile.proxyPort != defaultProfile.proxyPort
            || profile.useAuth != defaultProfile.useAuth
            || FileArrays.stringDiffers(profile.authUser, defaultProfile.authUser)
            || FileArrays.stringDiffers(profile.authPassword, defaultProfile.authPassword)
            || profile.useSecondary != defaultProfile.useSecondary
            || FileArrays.stringDiffers(profile.secondaryHost, defaultProfile.secondaryHost)
            || profile.secondaryPort != defaultProfile.secondaryPort
            || profile.useBackup != defaultProfile.useBackup
            || FileArrays.stringDiffers(profile.backupUser, defaultProfile.backupUser)
            || FileArrays.stringDiffers(profile.backupPassword, defaultProfile.backupPassword)
            || profile.useTertiary != defaultProfile.useTertiary
            || FileArrays.stringDiffers(profile.tertiaryHost, defaultProfile.tertiaryHost)
            || profile.tertiaryPort != defaultProfile.tertiaryPort
            || profile.useQuaternary != defaultProfile.useQuaternary
            || FileArrays.stringDiffers(profile.quaternaryUser, defaultProfile.quaternaryUser)
            || FileArrays.stringDiffers(profile.quaternaryPassword, defaultProfile.quaternaryPassword);

        return changed;
    }

    /**
     * Gets the topic ID of the panel.
     *
     * return the ID of topic title.
     */

    @Override
    public final int getTitleId() {
        return -1;
    }

    /**
     * Gets the translated name of the group.
     *
     * @return the localized name of the group.
     */

    @Override
    public final String getTitle() {
        return Messages.getMessage(825);
    }

    /**
     * Gets the translated name of the page.
     *
     * @return the localized name of the page.
     */

    @Override
    public final String toString() {
        return Messages.getMessage(825);
    }

    /**
     * Gets the topic ID of the panel.
     *
     * return the ID of topic description.
     */

    @Override
    public final int getTooltipId() {
        return -1;
    }

    /**
     * Gets the help topic identifier of the page.
     *
     * @return the help topic identifier of the page.
     */

    @Override
    public final Object getHelpTarget() {
        return "proxy";
    }

    /**
     * Reloads the displayed text.
     */

    @Override
    public final void loadContent() {
        // Every control in a group shares the same message keys; the checkbox text is the 823/822
        // message formatted with the protocol name.
        buttonFactory.setTextComponentKey(descriptionPane, 824);

        buttonFactory.setButtonTextAndTip(httpCheckBox, Messages.formatMessage(823, "HTTP"), Messages.formatMessage(822, "HTTP"));
        buttonFactory.setTextFieldKeys(httpHostField, -1, 821);
        buttonFactory.setLabelText(httpPortLabel, 820);
        buttonFactory.setTextFieldKeys(httpPortField, -1, 820);
        buttonFactory.setButtonKey(httpAuthCheckBox, 88);
        buttonFactory.setTextFieldKey(httpUserField, 88);
        buttonFactory.setLabelText(httpUserLabel, 87);
        buttonFactory.setTextFieldKey(httpPasswordField, 87);

        buttonFactory.setButtonTextAndTip(httpsCheckBox, Messages.formatMessage(823, "HTTPS"), Messages.formatMessage(822, "HTTPS"));
        buttonFactory.setTextFieldKeys(httpsHostField, -1, 821);
        buttonFactory.setLabelText(httpsPortLabel, 820);
        buttonFactory.setTextFieldKeys(httpsPortField, -1, 820);
        buttonFactory.setButtonKey(httpsAuthCheckBox, 88);
        buttonFactory.setTextFieldKey(httpsUserField, 88);
        buttonFactory.setLabelText(httpsUserLabel, 87);
        buttonFactory.setTextFieldKey(httpsPasswordField, 87);

        buttonFactory.setButtonTextAndTip(ftpCheckBox, Messages.formatMessage(823, "FTP"), Messages.formatMessage(822, "FTP"));
        buttonFactory.setTextFieldKeys(ftpHostField, -1, 821);
        buttonFactory.setLabelText(ftpPortLabel, 820);
        buttonFactory.setTextFieldKeys(ftpPortField, -1, 820);
        buttonFactory.setButtonKey(ftpAuthCheckBox, 88);
        buttonFactory.setTextFieldKey(ftpUserField, 88);
        buttonFactory.setLabelText(ftpUserLabel, 87);
        buttonFactory.setTextFieldKey(ftpPasswordField, 87);

        buttonFactory.setButtonKeys(useSystemProxyCheckBox, 818, 817);
        buttonFactory.setTextFieldKey(noProxyHostsField, 818);

        infoPanel.setTitle(779, 779);
        // The info text key comes from ProtocolSection, not from this page.
        buttonFactory.setTextComponentKey(infoPane, ProtocolSection.getLicenseCode());
    }
}
