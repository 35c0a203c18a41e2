/*
 * Settings page for six Profile fields: a depth combo, four radio buttons and four check boxes,
 * with two titled text panes below. Enablement is layered: the depth combo's index gates the radio
 * buttons and the first check box, and that check box, when selected, disables the other three.
 * The depth combo and the first check box report to this page, which recomputes enablement and
 * then asks the dialog to refresh; the other controls notify the dialog directly. When
 * AppFeatures.prefetchSupported is false, buildPanel disables all option controls and adds a
 * footer pane, and updateControlStates does nothing, so they stay disabled.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class PrefetchOptionsPanel extends ProxyPageBase implements ActionListener {

  private TitledPanel mainPanel;

  private JLabel titleLabel;

  private TooltipComboBox depthSelector;

  private TitledPanel radioPanel;

  private JRadioButton[] radioButtons;

  private TitledPanel checkPanel;

  private JCheckBox allLinksCheckBox;

  private JCheckBox imagesCheckBox;

  private JCheckBox documentsCheckBox;

  private JCheckBox archivesCheckBox;

  private TitledPanel editorContainer;

  private JEditorPane editorPane;

  private TitledPanel footerPanel;

  private JEditorPane footerEditorPane;

  private PrefetchSection owner;


  PrefetchOptionsPanel(PrefetchSection owner) {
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
    this.titleLabel = new JLabel();
    // Cast to IntComboModel in saveSettings and loadSettings, so the model behind this box must be
    // one.
    this.depthSelector = new TooltipComboBox(Loadable.TITLE_ID);
    depthSelector.addActionListener(this);
    // The follow buttons only refresh the dialog; they do not affect which controls are enabled.
    this.radioButtons = TextFields.newRadioButtons(4, owner.owner.refreshListener);

    // Listens to this page because its state decides whether the three type boxes below are
    // enabled.
    this.allLinksCheckBox = TextFields.newCheckBox(this);
    this.imagesCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
    this.documentsCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
    this.archivesCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);

    this.editorPane = TextFields.newEditorPane(false, 0, 0);
    this.footerEditorPane = TextFields.newEditorPane(false, 0, 0);

    CellConstraints c = new CellConstraints();

    FormLayout radioLayout = new FormLayout("p", "p, 3dlu, p, 3dlu, p, 3dlu, p");
    // Grouping rows 1, 3, 5 and 7 gives the four buttons equal row heights; the even rows are 3dlu
    // gaps.
    radioLayout.setRowGroups(new int[][] {{1, 3, 5, 7}});
    this.radioPanel = new TitledPanel(radioLayout);
    radioPanel.add(radioButtons[0], c.xy(1, 1));
    radioPanel.add(radioButtons[1], c.xy(1, 3));
    radioPanel.add(radioButtons[2], c.xy(1, 5));
    radioPanel.add(radioButtons[3], c.xy(1, 7));

    // The 10dlu first column indents the three type boxes; the all-links box spans both columns so
    // it sits flush left above them.
    FormLayout checkLayout = new FormLayout("10dlu, p", "p, 3dlu, p, 3dlu, p, 3dlu, p");
    checkLayout.setRowGroups(new int[][] {{1, 3, 5, 7}});
    this.checkPanel = new TitledPanel(checkLayout);
    checkPanel.add(allLinksCheckBox, c.xyw(1, 1, 2));
    checkPanel.add(documentsCheckBox, c.xy(2, 3));
    checkPanel.add(imagesCheckBox, c.xy(2, 5));
    checkPanel.add(archivesCheckBox, c.xy(2, 7));

    FormLayout optionsLayout = new FormLayout("p, 10dlu, p:g", "p");
    // Non-opaque container so the titled panel's background shows; it places the radio and check
    // groups side by side.
    JPanel optionsContainer = new JPanel(optionsLayout);
    optionsContainer.setOpaque(false);
    optionsContainer.add(radioPanel, c.xy(1, 1));
    optionsContainer.add(checkPanel, c.xy(3, 1));

    FormLayout mainLayout = new FormLayout("p, 3dlu, p, p:g", "p, 10dlu, p");
    this.mainPanel = new TitledPanel(mainLayout);
    mainPanel.add(titleLabel, c.xy(1, 1));
    mainPanel.add(depthSelector, c.xy(3, 1));
    // Spans all four main columns, under the label and combo in row 1.
    mainPanel.add(optionsContainer, c.xyw(1, 3, 4));

    FormLayout editorLayout = new FormLayout("p:g", "p");
    this.editorContainer = new TitledPanel(editorLayout);
    editorContainer.add(editorPane, c.xy(1, 1));

    FormLayout footerLayout = new FormLayout("p:g", "p");
    this.footerPanel = new TitledPanel(footerLayout);
    footerPanel.add(footerEditorPane, c.xy(1, 1));

    // Four rows: description, main group, a 15dlu gap and the editor pane; rows 5 to 7 are
    // appended only in the branch below.
    FormLayout panelLayout = new FormLayout("p:g", "p, p, 15dlu, p");
    panel.setLayout(panelLayout);
    panel.add(descriptionPane, c.xy(1, 1));
    panel.add(mainPanel, c.xy(1, 2));
    panel.add(editorContainer, c.xy(1, 4));

    if (!isExpandedByDefault()) {
      panelLayout.appendRow(RowSpec.decode("15dlu"));
      panelLayout.appendRow(RowSpec.decode("p"));
      panelLayout.appendRow(RowSpec.decode("3dlu"));
      // Row 6 is the middle appended row, between the 15dlu and 3dlu gaps.
      panel.add(footerPanel, c.xy(1, 6));
      // Every option control and its containers are disabled here, because updateControlStates
      // leaves them untouched while the same flag is false.
      TextFields.setComponentEnabled(mainPanel, false);
      TextFields.setComponentEnabled(titleLabel, false);
      TextFields.setComponentEnabled(depthSelector, false);
      TextFields.setComponentEnabled(optionsContainer, false);
      TextFields.setComponentEnabled(radioPanel, false);
      TextFields.setComponentEnabled(radioButtons[0], false);
      TextFields.setComponentEnabled(radioButtons[1], false);
      TextFields.setComponentEnabled(radioButtons[2], false);
      TextFields.setComponentEnabled(radioButtons[3], false);
      TextFields.setComponentEnabled(checkPanel, false);
      TextFields.setComponentEnabled(allLinksCheckBox, false);
      TextFields.setComponentEnabled(documentsCheckBox, false);
      TextFields.setComponentEnabled(imagesCheckBox, false);
      TextFields.setComponentEnabled(archivesCheckBox, false);
    }
  }

  private void updateControlStates() {
    if (AppFeatures.prefetchSupported) {
      // Index 0 turns everything below it off; for example, index 2 with all links checked enables
      // the four buttons and the all-links box but leaves the documents, images and archives boxes
      // disabled.
      boolean enabled = depthSelector.getSelectedIndex() > 0;
      TextFields.setComponentEnabled(radioButtons[0], enabled);
      TextFields.setComponentEnabled(radioButtons[1], enabled);
      TextFields.setComponentEnabled(radioButtons[2], enabled);
      TextFields.setComponentEnabled(radioButtons[3], enabled);
      TextFields.setComponentEnabled(radioPanel, enabled);
      TextFields.setComponentEnabled(allLinksCheckBox, enabled);
      TextFields.setComponentEnabled(checkPanel, enabled);
      // The type boxes need both a nonzero depth index and all links cleared.
      enabled = enabled && !allLinksCheckBox.isSelected();
      TextFields.setComponentEnabled(imagesCheckBox, enabled);
      TextFields.setComponentEnabled(documentsCheckBox, enabled);
      TextFields.setComponentEnabled(archivesCheckBox, enabled);
    }
  }

  @Override
  protected void saveSettings(Profile target) {
    // Saves the model's selected value, which loadSettings selects again by value.
    target.prefetchDepth = ((IntComboModel) depthSelector.getModel()).selected;
    // Position of the selected radio button, which loadSettings uses directly as an array index.
    target.prefetchFollow = TextFields.selectedIndex(radioButtons);
    target.prefetchAllLinks = allLinksCheckBox.isSelected();
    // The on-screen order is all links, documents, images, archives.
    target.prefetchDocuments = documentsCheckBox.isSelected();
    target.prefetchImages = imagesCheckBox.isSelected();
    target.prefetchArchives = archivesCheckBox.isSelected();
  }

  @Override
  protected void loadSettings(Profile source) {
    // Reset on each load, so the page starts with changed false until isModified next sets it.
    this.changed = false;
    ((IntComboModel) depthSelector.getModel()).selectValue(source.prefetchDepth);
    // prefetchFollow must lie in 0..3, or this indexes past the four buttons.
    radioButtons[source.prefetchFollow].setSelected(true);
    allLinksCheckBox.setSelected(source.prefetchAllLinks);
    documentsCheckBox.setSelected(source.prefetchDocuments);
    imagesCheckBox.setSelected(source.prefetchImages);
    archivesCheckBox.setSelected(source.prefetchArchives);
    // Called after all check boxes are restored, so allLinksCheckBox is current when the type
    // boxes' state is derived.
    updateControlStates();
  }

  @Override
  public boolean isModified(Profile active) {
    // Compares the saved snapshot with the profile passed in, not with the controls, and caches
    // the result in changed.
    SurfSetDialog surfSetDialog = (SurfSetDialog) owner.owner;
    Profile settings = surfSetDialog.currentSet;
    this.changed = settings.prefetchDepth != active.prefetchDepth
                    || settings.prefetchFollow != active.prefetchFollow
                    || settings.prefetchAllLinks != active.prefetchAllLinks
                    || settings.prefetchDocuments != active.prefetchDocuments
                    || settings.prefetchImages != active.prefetchImages
                    || settings.prefetchArchives != active.prefetchArchives;
    return changed;
  }

  @Override
  public boolean isExpandedByDefault() {
    // Also decides in buildPanel whether the footer pane is added and the options disabled.
    return AppFeatures.prefetchSupported;
  }

  @Override
  public void loadContent() {
    buttonFactory.setTextComponentKey(descriptionPane, 908);
    mainPanel.setTitle(907, 907);
    buttonFactory.setLabelTextWithMnemonic(titleLabel, 906, 1040);
    buttonFactory.setComboBoxKeys(depthSelector, 1040, -1);
    radioPanel.setTitle(905, 905);
    buttonFactory.setButtonKey(radioButtons[0], 904);
    buttonFactory.setButtonKey(radioButtons[1], 903);
    buttonFactory.setButtonKey(radioButtons[2], 902);
    buttonFactory.setButtonKey(radioButtons[3], 901);
    checkPanel.setTitle(900, 900);
    buttonFactory.setButtonKey(allLinksCheckBox, 899);
    buttonFactory.setButtonKey(imagesCheckBox, 898);
    buttonFactory.setButtonKey(documentsCheckBox, 897);
    buttonFactory.setButtonKey(archivesCheckBox, 896);
    editorContainer.setTitle(742, 742);
    // The editor pane's text is a formatted message with the resolved documentation URL inserted;
    // PrefetchSection.getLabel builds its label from the same two messages.
    buttonFactory.setTextComponentText(editorPane, Messages.formatMessage(895,
            helpViewer.resolveDocumentationUrl(Config.SURF_SET, null)), null);
    footerPanel.setTitle(779, 779);
    // footerPanel is always built, so this runs whether or not it was added to the layout.
    buttonFactory.setTextComponentKey(footerEditorPane, PrefetchSection.getLicenseCode());
  }

  @Override
  public int getTitleId() {
    return 909;
  }

  @Override
  public int getTooltipId() {
    return 909;
  }
}
