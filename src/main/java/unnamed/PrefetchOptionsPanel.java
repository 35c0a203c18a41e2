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

/**
 * Prefetch options page. Its controls stay disabled when prefetch support is off, and the mode
 * selector gates every other control.
 */
final class PrefetchOptionsPanel extends ProxyPageBase implements ActionListener {

  private TitledPanel mainPanel;

  private JLabel titleLabel;

  private TooltipComboBox modeSelector;

  private TitledPanel radioPanel;

  private JRadioButton[] radioButtons;

  private TitledPanel checkPanel;

  private JCheckBox enableCheckBox;

  private JCheckBox authCheckBox;

  private JCheckBox cacheCheckBox;

  private JCheckBox keepAliveCheckBox;

  private TitledPanel editorContainer;

  private JEditorPane editorPane;

  private TitledPanel footerPanel;

  private JEditorPane footerEditorPane;

  private PrefetchSection owner;


  PrefetchOptionsPanel(PrefetchSection owner) {
    super(owner);
    this.owner = owner;
  }

  /**
   * Fires only from the mode selector and the first checkbox. Both change which controls are
   * enabled, so states are recomputed before the dialog refreshes.
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    updateControlStates();
    owner.owner.refresh();
  }

  @Override
  public void buildPanel() {
    this.titleLabel = new JLabel();
    this.modeSelector = new TooltipComboBox(Loadable.TITLE_ID);
    modeSelector.addActionListener(this);
    // The radio buttons and the other three checkboxes only need a dialog refresh, so they use the
    // shared refresh listener instead of this panel.
    this.radioButtons = TextFields.newRadioButtons(4, owner.owner.refreshListener);

    this.enableCheckBox = TextFields.newCheckBox(this);
    this.authCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
    this.cacheCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
    this.keepAliveCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);

    this.editorPane = TextFields.newEditorPane(false, 0, 0);
    this.footerEditorPane = TextFields.newEditorPane(false, 0, 0);

    CellConstraints c = new CellConstraints();

    FormLayout radioLayout = new FormLayout("p", "p, 3dlu, p, 3dlu, p, 3dlu, p");
    // Grouping rows 1, 3, 5 and 7 gives all four radio rows the same height, so they line up with
    // the four checkbox rows beside them.
    radioLayout.setRowGroups(new int[][] {{1, 3, 5, 7}});
    this.radioPanel = new TitledPanel(radioLayout);
    radioPanel.add(radioButtons[0], c.xy(1, 1));
    radioPanel.add(radioButtons[1], c.xy(1, 3));
    radioPanel.add(radioButtons[2], c.xy(1, 5));
    radioPanel.add(radioButtons[3], c.xy(1, 7));

    // The 10dlu first column indents the last three checkboxes under the first one, which spans
    // both columns.
    FormLayout checkLayout = new FormLayout("10dlu, p", "p, 3dlu, p, 3dlu, p, 3dlu, p");
    checkLayout.setRowGroups(new int[][] {{1, 3, 5, 7}});
    this.checkPanel = new TitledPanel(checkLayout);
    checkPanel.add(enableCheckBox, c.xyw(1, 1, 2));
    checkPanel.add(cacheCheckBox, c.xy(2, 3));
    checkPanel.add(authCheckBox, c.xy(2, 5));
    checkPanel.add(keepAliveCheckBox, c.xy(2, 7));

    FormLayout optionsLayout = new FormLayout("p, 10dlu, p:g", "p");
    JPanel optionsContainer = new JPanel(optionsLayout);
    optionsContainer.setOpaque(false);
    optionsContainer.add(radioPanel, c.xy(1, 1));
    optionsContainer.add(checkPanel, c.xy(3, 1));

    FormLayout mainLayout = new FormLayout("p, 3dlu, p, p:g", "p, 10dlu, p");
    this.mainPanel = new TitledPanel(mainLayout);
    mainPanel.add(titleLabel, c.xy(1, 1));
    mainPanel.add(modeSelector, c.xy(3, 1));
    mainPanel.add(optionsContainer, c.xyw(1, 3, 4));

    FormLayout editorLayout = new FormLayout("p:g", "p");
    this.editorContainer = new TitledPanel(editorLayout);
    editorContainer.add(editorPane, c.xy(1, 1));

    FormLayout footerLayout = new FormLayout("p:g", "p");
    this.footerPanel = new TitledPanel(footerLayout);
    footerPanel.add(footerEditorPane, c.xy(1, 1));

    FormLayout panelLayout = new FormLayout("p:g", "p, p, 15dlu, p");
    // Row 3 is a 15dlu gap, so the editor container lands in row 4.
    panel.setLayout(panelLayout);
    panel.add(descriptionPane, c.xy(1, 1));
    panel.add(mainPanel, c.xy(1, 2));
    panel.add(editorContainer, c.xy(1, 4));

    // Without prefetch support, the footer goes into appended row 6 (after a 15dlu gap at row 5)
    // and every control is disabled. Containers and their children are each disabled explicitly.
    if (!isExpandedByDefault()) {
      panelLayout.appendRow(RowSpec.decode("15dlu"));
      panelLayout.appendRow(RowSpec.decode("p"));
      panelLayout.appendRow(RowSpec.decode("3dlu"));
      panel.add(footerPanel, c.xy(1, 6));
      TextFields.setComponentEnabled(mainPanel, false);
      TextFields.setComponentEnabled(titleLabel, false);
      TextFields.setComponentEnabled(modeSelector, false);
      TextFields.setComponentEnabled(optionsContainer, false);
      TextFields.setComponentEnabled(radioPanel, false);
      TextFields.setComponentEnabled(radioButtons[0], false);
      TextFields.setComponentEnabled(radioButtons[1], false);
      TextFields.setComponentEnabled(radioButtons[2], false);
      TextFields.setComponentEnabled(radioButtons[3], false);
      TextFields.setComponentEnabled(checkPanel, false);
      TextFields.setComponentEnabled(enableCheckBox, false);
      TextFields.setComponentEnabled(cacheCheckBox, false);
      TextFields.setComponentEnabled(authCheckBox, false);
      TextFields.setComponentEnabled(keepAliveCheckBox, false);
    }
  }

  private void updateControlStates() {
    if (AppFeatures.prefetchSupported) {
      // Index 0 of the mode selector turns off all the options below it.
      boolean enabled = modeSelector.getSelectedIndex() > 0;
      TextFields.setComponentEnabled(radioButtons[0], enabled);
      TextFields.setComponentEnabled(radioButtons[1], enabled);
      TextFields.setComponentEnabled(radioButtons[2], enabled);
      TextFields.setComponentEnabled(radioButtons[3], enabled);
      TextFields.setComponentEnabled(radioPanel, enabled);
      TextFields.setComponentEnabled(enableCheckBox, enabled);
      TextFields.setComponentEnabled(checkPanel, enabled);
      // The last three checkboxes are enabled only while the first checkbox is cleared, because
      // selecting it locks them.
      enabled = enabled && !enableCheckBox.isSelected();
      TextFields.setComponentEnabled(authCheckBox, enabled);
      TextFields.setComponentEnabled(cacheCheckBox, enabled);
      TextFields.setComponentEnabled(keepAliveCheckBox, enabled);
    }
  }

  @Override
  protected void saveSettings(Profile target) {
    // Saves the model's selected value, which loadSettings selects again by value.
    target.proxyMode = ((IntComboModel) modeSelector.getModel()).selected;
    target.fallbackMode = TextFields.selectedIndex(radioButtons);
    target.useProxyFlagH = enableCheckBox.isSelected();
    // The on-screen order is enable, cache, auth, keep-alive. The Profile fields are mapped here
    // by variable, not by position.
    target.useNtlm = cacheCheckBox.isSelected();
    target.useSocks = authCheckBox.isSelected();
    target.useCache = keepAliveCheckBox.isSelected();
  }

  @Override
  protected void loadSettings(Profile source) {
    // Clears the flag before restoring values, since setting controls fires their listeners.
    this.changed = false;
    ((IntComboModel) modeSelector.getModel()).selectValue(source.proxyMode);
    // fallbackMode must lie in 0..3, or this indexes past the four buttons.
    radioButtons[source.fallbackMode].setSelected(true);
    enableCheckBox.setSelected(source.useProxyFlagH);
    cacheCheckBox.setSelected(source.useNtlm);
    authCheckBox.setSelected(source.useSocks);
    keepAliveCheckBox.setSelected(source.useCache);
    // Runs last, so enablement reflects the values just loaded.
    updateControlStates();
  }

  @Override
  public boolean isModified(Profile active) {
    // Compares the saved snapshot with the profile passed in, not with the controls, and caches
    // the result in changed.
    PendingWindow pendingWindow = (PendingWindow) owner.owner;
    Profile settings = pendingWindow.currentSet;
    this.changed = settings.proxyMode != active.proxyMode
                    || settings.fallbackMode != active.fallbackMode
                    || settings.useProxyFlagH != active.useProxyFlagH
                    || settings.useNtlm != active.useNtlm
                    || settings.useSocks != active.useSocks
                    || settings.useCache != active.useCache;
    return changed;
  }

  @Override
  public boolean isExpandedByDefault() {
    // Also decides, during buildPanel, whether the page is built disabled with a footer.
    return AppFeatures.prefetchSupported;
  }

  @Override
  public void loadContent() {
    buttonFactory.setTextComponentKey(descriptionPane, 908);
    mainPanel.setTitle(907, 907);
    buttonFactory.setLabelTextWithMnemonic(titleLabel, 906, 1040);
    buttonFactory.setComboBoxKeys(modeSelector, 1040, -1);
    radioPanel.setTitle(905, 905);
    buttonFactory.setButtonKey(radioButtons[0], 904);
    buttonFactory.setButtonKey(radioButtons[1], 903);
    buttonFactory.setButtonKey(radioButtons[2], 902);
    buttonFactory.setButtonKey(radioButtons[3], 901);
    checkPanel.setTitle(900, 900);
    buttonFactory.setButtonKey(enableCheckBox, 899);
    buttonFactory.setButtonKey(authCheckBox, 898);
    buttonFactory.setButtonKey(cacheCheckBox, 897);
    buttonFactory.setButtonKey(keepAliveCheckBox, 896);
    editorContainer.setTitle(742, 742);
    buttonFactory.setTextComponentText(editorPane, Messages.formatMessage(895,
            helpViewer.resolveDocumentationUrl(Config.SURF_SET, null)), null);
    footerPanel.setTitle(779, 779);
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
