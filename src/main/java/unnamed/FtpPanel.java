/*
 * Settings page with three radio buttons and a host text field, where only the third button
 * enables the field. buildPanel creates the controls and loadContent sets their texts.
 * loadSettings and saveSettings move the selected index to and from sortOrder and the trimmed
 * field text to and from description. isModified compares the dialog's currentSet with a given
 * Profile. Button changes run updateState and then ask the dialog to refresh, while field edits go
 * to the dialog's document listener.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class FtpPanel extends ProxyPageBase implements ActionListener {

  private JRadioButton[] radioButtons;

  private JTextField hostField;

  private JLabel statusLabel;

  private ProtocolSection owner;


  FtpPanel(ProtocolSection owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    updateState();
    owner.owner.refresh();
  }

  @Override
  public void buildPanel() {
    // Cleared on each rebuild; isModified sets it again.
    this.changed = false;
    this.radioButtons = TextFields.newRadioButtons(3, this);
    this.hostField = TextFields.newTextField(owner.owner.documentListener);
    this.statusLabel = new JLabel();
    // Three columns (button, 3dlu gap, growing content) and seven rows; rows 3 and 5 are gaps, and
    // row 7 puts the status label under the host field.
    FormLayout layout = new FormLayout("p, 3dlu, p:g", "p, p, 3dlu, p, 3dlu, p, p");
    panel.setLayout(layout);
    CellConstraints c = new CellConstraints();
    panel.add(descriptionPane, c.xyw(1, 1, 3));
    panel.add(radioButtons[0], c.xy(1, 2));
    panel.add(new JLabel("ProxyTool@"), c.xy(3, 2));
    panel.add(radioButtons[1], c.xy(1, 4));
    panel.add(new JLabel(AppFeatures.registration.getEmail()), c.xy(3, 4));
    panel.add(radioButtons[2], c.xy(1, 6));
    panel.add(hostField, c.xy(3, 6));
    panel.add(statusLabel, c.xy(3, 7));
  }

  private void updateState() {
    // Only the third button enables the field; with the other two the typed host text stays in
    // place, greyed out, and saveSettings still stores it.
    boolean enabled = radioButtons[2].isSelected();
    TextFields.setComponentEnabled(hostField, enabled);
    if (enabled) {
      // Moves focus to the field both when the user picks the third option and when loadSettings
      // restores it.
      hostField.grabFocus();
    }
  }

  @Override
  protected void saveSettings(Profile target) {
    target.sortOrder = TextFields.selectedIndex(radioButtons);
    // Stores the trimmed text. isModified compares it with FileArrays.stringDiffers, not plain
    // equality.
    target.description = TextFields.getTrimmedText(hostField);
  }

  @Override
  public Object getHelpTarget() {
    return "ftp";
  }

  @Override
  protected void loadSettings(Profile source) {
    // sortOrder must be 0..2 or this indexes past the three buttons; updateState then derives the
    // field's enabled state from the restored selection.
    radioButtons[source.sortOrder].setSelected(true);
    hostField.setText(source.description);
    updateState();
  }

  @Override
  public boolean isModified(Profile active) {
    SurfSetDialog surfSetDialog = (SurfSetDialog) owner.owner;
    Profile settings = surfSetDialog.currentSet;
    return this.changed = settings.sortOrder != active.sortOrder
                           || FileArrays.stringDiffers(settings.description, active.description);
  }

  @Override
  public void loadContent() {
    buttonFactory.setTextComponentKey(descriptionPane, 792);
    buttonFactory.setButtonKey(radioButtons[0], 791);
    buttonFactory.setButtonKey(radioButtons[1], 790);
    buttonFactory.setButtonKey(radioButtons[2], 789);
    buttonFactory.setTextFieldAllKeys(hostField, -1, 789, 788);
    buttonFactory.setLabelText(statusLabel, 788);
  }

  @Override
  public int getTitleId() {
    return 794;
  }

  @Override
  public int getTooltipId() {
    return 793;
  }

  @Override
  public String toString() {
    return Messages.getMessage(795);
  }
}
