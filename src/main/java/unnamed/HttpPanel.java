/*
 * Settings page of three titled groups: a single check box; a check box that enables a two-entry
 * combo and a text field; and two more check boxes. loadSettings copies six Profile fields into
 * the controls and then recomputes which controls are enabled. saveSettings copies them back, and
 * isModified checks the same six fields of the dialog's currentSet against a given Profile. Only
 * the enabling check box reports to this page, which updates the enabled state before asking the
 * dialog to refresh; the other controls notify the dialog's own listeners.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

final class HttpPanel extends ProxyPageBase implements ActionListener {

  private TitledPanel topPanel;

  private TitledPanel middlePanel;

  private TitledPanel bottomPanel;

  private JCheckBox proxyEnableBox;

  private JCheckBox authEnableBox;

  private JComboBox protocolCombo;

  private JTextField hostField;

  private JCheckBox flagBox1;

  private JCheckBox flagBox2;

  /**
   * Entries for the protocol combo. The selected position is stored as Profile.userAgentMode.
   */
  private final IntKey[] optionsArray =
          {
                  new Choice(0, 807),
                  new Choice(1, 806),
          };


  private ProtocolSection owner;

  HttpPanel(ProtocolSection owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    updateControlStates();
    owner.owner.refresh();
  }

  @Override
  public void buildPanel() {
    // These controls notify the dialog directly, as nothing on this page depends on their state.
    this.proxyEnableBox = TextFields.newCheckBox(owner.owner.refreshListener);
    this.authEnableBox = TextFields.newCheckBox(this);
    this.protocolCombo = new JComboBox(new EntryComboModel(0, optionsArray));
    protocolCombo.addActionListener(owner.owner.refreshListener);
    // Not opaque, so the titled group's background shows through.
    protocolCombo.setOpaque(false);
    this.hostField = TextFields.newTextField(owner.owner.documentListener);
    this.flagBox1 = TextFields.newCheckBox(owner.owner.refreshListener);
    this.flagBox2 = TextFields.newCheckBox(owner.owner.refreshListener);

    CellConstraints c = new CellConstraints();

    // Each group is its own TitledPanel with its own FormLayout; the panel layout below stacks
    // them in rows 2, 4 and 6 with 10dlu gaps, under the description in row 1.
    FormLayout topLayout = new FormLayout("p:g", "p");
    this.topPanel = new TitledPanel(topLayout);
    topPanel.add(proxyEnableBox, c.xy(1, 1));

    FormLayout middleLayout = new FormLayout("p, 3dlu, p, 3dlu, p:g", "p");
    this.middlePanel = new TitledPanel(middleLayout);
    middlePanel.add(authEnableBox, c.xy(1, 1));
    middlePanel.add(protocolCombo, c.xy(3, 1));
    middlePanel.add(hostField, c.xy(5, 1));

    FormLayout bottomLayout = new FormLayout("p:g", "p, 3dlu, p");
    this.bottomPanel = new TitledPanel(bottomLayout);
    bottomPanel.add(flagBox1, c.xy(1, 1));
    bottomPanel.add(flagBox2, c.xy(1, 3));

    FormLayout panelLayout = new FormLayout("p:g", "p, p, 10dlu, p, 10dlu, p");
    panel.setLayout(panelLayout);
    panel.add(descriptionPane, c.xy(1, 1));
    panel.add(topPanel, c.xy(1, 2));
    panel.add(middlePanel, c.xy(1, 4));
    panel.add(bottomPanel, c.xy(1, 6));
  }

  private void updateControlStates() {
    // Combo and host field follow the check box; their values are still saved while disabled.
    boolean enabled = authEnableBox.isSelected();
    TextFields.setComponentEnabled(protocolCombo, enabled);
    TextFields.setComponentEnabled(hostField, enabled);
  }

  @Override
  protected void saveSettings(Profile target) {
    target.refererOnlyInDomain = proxyEnableBox.isSelected();
    // Index is 0 or 1 for the two entries, or -1 if nothing is selected.
    target.userAgentMode = protocolCombo.getSelectedIndex();
    target.userAgentText = TextFields.getTrimmedText(hostField);
    target.changeUserAgent = authEnableBox.isSelected();
    // Called after userAgentText and changeUserAgent are set, so it sees the values just saved.
    target.trimUserAgentText();
    target.cookieFromServer = flagBox1.isSelected();
    target.cookieToServer = flagBox2.isSelected();
  }


  @Override
  public Object getHelpTarget() {
    return "http";
  }

  @Override
  protected void loadSettings(Profile source) {
    proxyEnableBox.setSelected(source.refererOnlyInDomain);
    authEnableBox.setSelected(source.changeUserAgent);
    // userAgentMode must be -1, 0 or 1; JComboBox rejects other indexes with
    // IllegalArgumentException.
    protocolCombo.setSelectedIndex(source.userAgentMode);
    // Trimmed on load as well as on save, so stored text with surrounding spaces shows without
    // them; userAgentText must not be null here.
    hostField.setText(source.userAgentText.trim());
    flagBox1.setSelected(source.cookieFromServer);
    flagBox2.setSelected(source.cookieToServer);
    // Runs last, after authEnableBox is restored, so the combo and field match it.
    updateControlStates();
  }

  @Override
  public boolean isModified(Profile active) {
    SurfSetDialog surfSetDialog = (SurfSetDialog) owner.owner;
    Profile settings = surfSetDialog.currentSet;
    // Assigns and returns in one step; the operands are checked in order and stop at the first
    // field that differs.
    return this.changed = settings.refererOnlyInDomain != active.refererOnlyInDomain
                           || settings.changeUserAgent != active.changeUserAgent
                           || settings.userAgentMode != active.userAgentMode
                           || FileArrays.stringDiffers(settings.userAgentText, active.userAgentText)
                           || settings.cookieToServer != active.cookieToServer
                           || settings.cookieFromServer != active.cookieFromServer;
  }

  @Override
  public void loadContent() {
    // The description is built from a formatted message with the resolved documentation URL filled
    // in, rather than from a key alone.
    buttonFactory.setTextComponentText(descriptionPane,
            Messages.formatMessage(813,
                    helpViewer.resolveDocumentationUrl(Config.SURF_SET, null)),
            null);
    topPanel.setTitle(812, 811);
    buttonFactory.setButtonKey(proxyEnableBox, 810);
    middlePanel.setTitle(809, 808);
    buttonFactory.setButtonKeys(authEnableBox, -1, 805);
    buttonFactory.setTextFieldKey(hostField, 804);
    bottomPanel.setTitle(803, 802);
    buttonFactory.setButtonKey(flagBox1, 801);
    buttonFactory.setButtonKey(flagBox2, 800);
  }

  @Override
  public int getTitleId() {
    return 814;
  }

  @Override
  public String toString() {
    return Messages.getMessage(816);
  }

  @Override
  public int getTooltipId() {
    return 815;
  }

}
