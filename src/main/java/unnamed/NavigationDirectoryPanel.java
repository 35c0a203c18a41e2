/*
 * Settings page under a NavigationPage that edits five Settings2 values through two checkboxes,
 * two four-entry combo boxes and an integer field. buildPanel must run first, because it creates
 * the widgets that loadContent fills with text, loadFromSettings fills from a Settings2 and
 * saveToSettings reads back. handleInput then compares the edited Settings2 with helpViewer. Every
 * control change reaches owner.owner, either through its shared refreshListener and
 * documentListener or, for the target combo, through actionPerformed. actionPerformed first
 * re-evaluates whether the limit field is enabled. With AppFeatures.showNotice set, a notice panel
 * is appended and most controls stay disabled.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class NavigationDirectoryPanel extends PagePanel implements ActionListener {
	private JCheckBox recursiveCheckBox;
	private JCheckBox followLinksCheckBox;
	private JLabel sourceLabel;
	private JComboBox sourceCombo;
	private JLabel targetLabel;
	private JComboBox targetCombo;
	private JLabel limitLabel;
	private JTextField limitField;
	private TitledPanel noticePanel;
	private JEditorPane infoEditor;
	/**
	 * Items are listed in descending value order (3, 2, 1, 0), so a combo index equals 3 minus the
	 * stored mode; loadFromSettings relies on this ordering.
	 */
	private IntKey[] targetItems = {new Choice(3, 647), new Choice(2, 646), new Choice(1, 645), new Choice(0, 644)};
	/**
	 * Same descending layout as targetItems, so loadFromSettings selects index 3 - depth in
	 * sourceCombo: depth 0 gives index 3, the last entry.
	 */
	private IntKey[] sourceItems = {new Choice(3, 63), new Choice(2, 67), new Choice(1, 62), new Choice(0, 64)};
	private NavigationPage owner;
	NavigationDirectoryPanel(NavigationPage page) {
		super(page);
		owner = page;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Runs before refresh so the limit controls already match the new target choice.
		updateLimitState();
		owner.owner.refresh();
	}

	@Override
	public final void buildPanel() {
		recursiveCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
		followLinksCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
		sourceLabel = new JLabel();
		sourceCombo = new JComboBox(sourceItems);
		// Unlike targetCombo, this combo drives no other control, so it goes straight to the
		// shared refresh listener.
		sourceCombo.addActionListener(owner.owner.refreshListener);
		sourceCombo.setOpaque(false);
		TextFields.setAccessibleParent3(sourceCombo, sourceLabel);
		targetLabel = new JLabel();
		targetCombo = new JComboBox(targetItems);
		targetCombo.addActionListener(this);
		targetCombo.setOpaque(false);
		TextFields.setAccessibleParent3(targetCombo, targetLabel);
		limitLabel = new JLabel();
		// The limit field falls back to 50, the same default saveToSettings passes to parseValue.
		limitField = TextFields.newTextFieldWithListener(new IntegerDocument(50), null, 10, owner.owner.documentListener);
		CellConstraints constraints = new CellConstraints();
		infoEditor = TextFields.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(infoEditor, constraints.xy(1, 1));
		FormLayout layout = new FormLayout("p, 2dlu, p, p:g", "p, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
		panel.setLayout(layout);
		panel.add(descriptionPane, constraints.xyw(1, 1, 4));
		panel.add(recursiveCheckBox, constraints.xyw(1, 2, 4));
		panel.add(followLinksCheckBox, constraints.xyw(1, 4, 4));
		panel.add(sourceLabel, constraints.xy(1, 6, "r,c"));
		panel.add(sourceCombo, constraints.xy(3, 6));
		panel.add(targetLabel, constraints.xy(1, 8, "r,c"));
		panel.add(targetCombo, constraints.xy(3, 8));
		panel.add(limitLabel, constraints.xy(1, 10, "r,c"));
		panel.add(limitField, constraints.xy(3, 10));
		// Appends a 15dlu gap, the notice row 12 and a 3dlu tail, then disables the first
		// checkbox, the target row and the limit row; the second checkbox and the source row stay
		// usable.
		if(AppFeatures.showNotice) {
			layout.appendRow(RowSpec.decode("15dlu"));
			layout.appendRow(RowSpec.decode("p"));
			layout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints.xyw(1, 12, 4));
			TextFields.setComponentEnabled(recursiveCheckBox, false);
			TextFields.setComponentEnabled(targetLabel, false);
			TextFields.setComponentEnabled(targetCombo, false);
			TextFields.setComponentEnabled(limitLabel, false);
			TextFields.setComponentEnabled(limitField, false);
		}
	}

	private void updateLimitState() {
		// Skipped under showNotice so the limit controls stay disabled as buildPanel left them.
		if(!AppFeatures.showNotice) {
			// The limit label and field are enabled exactly when the selected target item answers
			// false to hasValue(3).
			boolean enabled = !((IntKey)targetCombo.getSelectedItem()).hasValue(3);
			TextFields.setComponentEnabled(limitLabel, enabled);
			TextFields.setComponentEnabled(limitField, enabled);
		}
	}

	@Override
	protected final void saveToSettings(Settings2 settings) {
		// Widget names differ from the settings they write: the first checkbox stores
		// useCompression, the second showStatus, the source combo depth and the target combo
		// listingView.
		settings.useCompression = recursiveCheckBox.isSelected();
		settings.showStatus = followLinksCheckBox.isSelected();
		settings.depth = ((IntKey)sourceCombo.getSelectedItem()).value;
		settings.listingView = ((IntKey)targetCombo.getSelectedItem()).value;
		// Stores the field value, or the fallback 50 given to getIntValueOr, through setPageSize,
		// while loadFromSettings and handleInput read the pageSize field directly.
		settings.setPageSize(((IntegerDocument)limitField.getDocument()).getIntValueOr(50));
	}

	@Override
	protected final void loadFromSettings(Settings2 settings) {
		recursiveCheckBox.setSelected(settings.useCompression);
		followLinksCheckBox.setSelected(settings.showStatus);
		// Only stored values 0 to 3 map to an entry: depth 1 gives index 2, which holds Choice(1,
		// 62).
		sourceCombo.setSelectedIndex(3 - settings.depth);
		targetCombo.setSelectedIndex(3 - settings.listingView);
		((IntegerDocument)limitField.getDocument()).setIntValue(settings.pageSize);
		// Called explicitly so the limit controls follow the loaded target value rather than an
		// earlier selection.
		updateLimitState();
	}

	/**
	 * Compares the edited settings with the running settings and records the result in selected.
	 */
	@Override
	public final boolean handleInput(Settings2 settings) {
		return selected = helpViewer.useCompression != settings.useCompression || helpViewer.depth != settings.depth || helpViewer.showStatus != settings.showStatus || helpViewer.listingView != settings.listingView || helpViewer.pageSize != settings.pageSize;
	}

	@Override
	public final void loadContent() {
		// The description is message 654 with two arguments: the documentation URL resolved for
		// Config.NAVIGATION and "directory", and helpViewer.domainCode2.
		buttonFactory.setTextComponentText(descriptionPane, Messages.formatMessageArgs(654, new String[]{helpViewer.resolveDocumentationUrl(Config.NAVIGATION, "directory"), helpViewer.domainCode2}), null);
		buttonFactory.setButtonKeys(recursiveCheckBox, 666, 665);
		buttonFactory.setButtonKeys(followLinksCheckBox, 650, 649);
		buttonFactory.setLabelText(sourceLabel, 651);
		buttonFactory.setLabelText(targetLabel, 648);
		buttonFactory.setLabelTextWithMnemonic(limitLabel, 653, 652);
		buttonFactory.setTextFieldKeys(limitField, -1, 653);
		noticePanel.setTitle(779, 779);
		buttonFactory.setTextComponentKey(infoEditor, NavigationPage.getLicenseCode());
	}

	@Override
	public final int getTitleId() {
		return 656;
	}

	@Override
	public final int getTooltipId() {
		return 655;
	}

	@Override
	public final Object getHelpTarget() {
		return "navigationDirectory";
	}
}
