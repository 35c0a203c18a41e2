/*
 * Settings page with one check box stored as Profile.httpsEnabled. When isExpandedByDefault is
 * false, buildPanel appends rows holding an extra titled text pane and disables the check box, so
 * the saved value can't be changed from this page.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

final class HttpsPanel extends ProxyPageBase implements ActionListener {

  private JCheckBox enableCheckBox;

  private TitledPanel editorPanel;

  private JEditorPane editorPane;

  private ProtocolSection owner;


  HttpsPanel(ProtocolSection owner) {
    super(owner);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    owner.owner.refresh();
  }

  @Override
  public void buildPanel() {
    // Its only effect is the dialog refresh in actionPerformed, as no other control here depends
    // on it.
    this.enableCheckBox = TextFields.newCheckBox(this);
    CellConstraints c = new CellConstraints();
    this.editorPane = TextFields.newEditorPane(false, 0, 0);

    FormLayout editorLayout = new FormLayout("p:g", "p");
    this.editorPanel = new TitledPanel(editorLayout);
    editorPanel.add(editorPane, c.xy(1, 1));

    // Ten rows; only rows 1 and 2 receive components before any rows are appended.
    FormLayout panelLayout =
            new FormLayout("10dlu, 10dlu, p:g", "p, p, 10dlu, p, 5dlu, p, 10dlu, p, 3dlu, p");
    panel.setLayout(panelLayout);
    panel.add(descriptionPane, c.xyw(1, 1, 3));
    panel.add(enableCheckBox, c.xyw(1, 2, 3));

    if (!isExpandedByDefault()) {
      // Appended as rows 11 to 13, so the editor panel goes in row 12 between a 15dlu gap and a
      // 3dlu gap.
      panelLayout.appendRow(RowSpec.decode("15dlu"));
      panelLayout.appendRow(RowSpec.decode("p"));
      panelLayout.appendRow(RowSpec.decode("3dlu"));
      panel.add(editorPanel, c.xyw(1, 12, 3));
      TextFields.setComponentEnabled(enableCheckBox, false);
    }
  }

  @Override
  protected void saveSettings(Profile target) {
    target.httpsEnabled = enableCheckBox.isSelected();
  }


  @Override
  public Object getHelpTarget() {
    return "https";
  }

  @Override
  protected void loadSettings(Profile source) {
    enableCheckBox.setSelected(source.httpsEnabled);
  }

  @Override
  public boolean isModified(Profile active) {
    SurfSetDialog surfSetDialog = (SurfSetDialog) owner.owner;
    Profile settings = surfSetDialog.currentSet;
    return this.changed = settings.httpsEnabled != active.httpsEnabled;
  }

  @Override
  public boolean isExpandedByDefault() {
    return AppFeatures.licenseCheck;
  }

  @Override
  public void loadContent() {
    buttonFactory.setTextComponentKey(descriptionPane, 797);
    buttonFactory.setButtonKey(enableCheckBox, 796);
    // editorPanel is created in buildPanel in every case, so its title and text are set even when
    // it was not added.
    editorPanel.setTitle(779, 779);
    buttonFactory.setTextComponentKey(editorPane, ProtocolSection.getLicenseCode());
  }

  @Override
  public int getTitleId() {
    return 798;
  }

  @Override
  public int getTooltipId() {
    return 798;
  }

  @Override
  public String toString() {
    return Messages.getMessage(799);
  }

}
