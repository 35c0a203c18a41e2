/*
 * Settings page under a NavigationPage that edits nine Settings2 values. The domain row uses three
 * trimmed text fields and a checkbox; below it sit three integer limit fields, a second checkbox
 * and an argument field. buildPanel stacks three titled sub-panels in one column below the
 * description, plus a notice panel when AppFeatures.showNotice is set. It must run before the load
 * and save methods, which use its widgets. saveToSettings copies widget values into a Settings2
 * and calls normalizeDomain, and handleInput compares the result with helpViewer. Ticking the path
 * checkbox runs actionPerformed, which enables the path field; every other change goes to
 * owner.owner's shared listeners.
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
import javax.swing.JTextField;

final class NavigationDomainPanel extends PagePanel implements ActionListener {
	private TitledPanel domainLayoutRows;
	private TitledPanel domainDetailsPanel;
	private TitledPanel domainHintPanel;
	private JLabel domainLabel;
	private JLabel hostLabel;
	private JTextField domainField;
	private JTextField portField;
	private JTextField pathField;
	private JCheckBox pathEnabledCheckBox;
	private JLabel pathLimitLabel;
	private JLabel pathLimitPrefix;
	private JLabel pathLimitSuffix;
	private JTextField pathLimitField;
	private JCheckBox extraEnabledCheckBox;
	private JLabel depthLimitRowLabel;
	private JLabel countLimitPrefix;
	private JLabel countLimitSuffix;
	private JTextField depthLimitField;
	private JLabel depthLimitLabel;
	private JLabel countLimitFieldSuffix;
	private JTextField countLimitField;
	private JLabel extraOperatorLabel;
	private JTextField extraArgumentField;
	private TitledPanel noticePanel;
	private JEditorPane noticeEditor;
	private NavigationPage owner;
	NavigationDomainPanel(NavigationPage page) {
		super(page);
		owner = page;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// pathField is enabled exactly when the checkbox is ticked, and this happens before the
		// dialog-level refresh.
		TextFields.setComponentEnabled(pathField, pathEnabledCheckBox.isSelected());
		owner.owner.refresh();
	}

	@Override
	public final void buildPanel() {
		domainLabel = new JLabel();
		// The three domain-row fields share the AlphanumericFilter document type and report edits
		// through documentListener.
		domainField = TextFields.newTextFieldWithListener(new AlphanumericFilter(), null, 5, owner.owner.documentListener);
		portField = TextFields.newTextFieldWithListener(new AlphanumericFilter(), null, 5, owner.owner.documentListener);
		hostLabel = new JLabel();
		pathField = TextFields.newTextFieldWithListener(new AlphanumericFilter(), null, 5, owner.owner.documentListener);
		pathEnabledCheckBox = TextFields.newCheckBox(this);
		// The host label's FieldFocusListener is given both the path field and its checkbox,
		// unlike the single-field listeners below.
		hostLabel.addMouseListener(new FieldFocusListener(pathField, pathEnabledCheckBox));
		pathLimitLabel = new JLabel();
		pathLimitPrefix = new JLabel();
		pathLimitSuffix = new JLabel();
		pathLimitField = TextFields.newTextFieldWithListener(new IntegerDocument(100), null, 10, owner.owner.documentListener);
		// One listener instance is shared by the three labels around pathLimitField: its row
		// label, prefix and suffix.
		FieldFocusListener focusListener1 = new FieldFocusListener(pathLimitField);
		pathLimitLabel.addMouseListener(focusListener1);
		pathLimitPrefix.addMouseListener(focusListener1);
		pathLimitSuffix.addMouseListener(focusListener1);
		extraEnabledCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
		depthLimitRowLabel = new JLabel();
		countLimitPrefix = new JLabel();
		countLimitSuffix = new JLabel();
		// The defaults given here (100, 200, 500) must match the fallbacks used in saveToSettings.
		depthLimitField = TextFields.newTextFieldWithListener(new IntegerDocument(200), null, 10, owner.owner.documentListener);
		// Same pattern for depthLimitField and its three labels.
		FieldFocusListener focusListener2 = new FieldFocusListener(depthLimitField);
		depthLimitRowLabel.addMouseListener(focusListener2);
		countLimitPrefix.addMouseListener(focusListener2);
		countLimitSuffix.addMouseListener(focusListener2);
		depthLimitLabel = new JLabel();
		countLimitField = TextFields.newTextFieldWithListener(new IntegerDocument(500), null, 10, owner.owner.documentListener);
		countLimitFieldSuffix = new JLabel();
		// countLimitField has only its leading label and suffix wired to its listener.
		FieldFocusListener focusListener3 = new FieldFocusListener(countLimitField);
		depthLimitLabel.addMouseListener(focusListener3);
		countLimitFieldSuffix.addMouseListener(focusListener3);
		extraOperatorLabel = new JLabel();
		// The access-mode argument uses its own ArgumentDocument rather than an integer or
		// alphanumeric document.
		extraArgumentField = TextFields.newTextFieldWithListener(new ArgumentDocument(), null, 10, owner.owner.documentListener);
		FieldFocusListener focusListener4 = new FieldFocusListener(extraArgumentField);
		extraOperatorLabel.addMouseListener(focusListener4);
		CellConstraints constraints = new CellConstraints();
		// Eight columns: label, domain field, a "." label, port field, then a 20dlu gap column
		// before the host label, path checkbox and path field.
		FormLayout rowLayout = new FormLayout("p, p, p, p, 20dlu, p, p, p", "p");
		domainLayoutRows = new TitledPanel(rowLayout);
		domainLayoutRows.add(domainLabel, constraints.xy(1, 1));
		domainLayoutRows.add(domainField, constraints.xy(2, 1));
		domainLayoutRows.add(new JLabel("."), constraints.xy(3, 1));
		domainLayoutRows.add(portField, constraints.xy(4, 1));
		domainLayoutRows.add(hostLabel, constraints.xy(6, 1));
		domainLayoutRows.add(pathEnabledCheckBox, constraints.xy(7, 1));
		domainLayoutRows.add(pathField, constraints.xy(8, 1));
		CellConstraints constraints1 = new CellConstraints();
		FormLayout detailsLayout;
		(detailsLayout = new FormLayout("p, p, 3dlu, p, 3dlu, p:g", "p, p, 5dlu, p")).setRowGroups(new int[][]{{1, 2, 4}});
		domainDetailsPanel = new TitledPanel(detailsLayout);
		domainDetailsPanel.add(pathLimitLabel, constraints1.xy(1, 1));
		domainDetailsPanel.add(pathLimitPrefix, constraints1.xy(2, 1));
		domainDetailsPanel.add(pathLimitField, constraints1.xy(4, 1));
		domainDetailsPanel.add(pathLimitSuffix, constraints1.xy(6, 1));
		// The checkbox spans columns 2 to 6, starting under the prefix labels rather than the row
		// labels in column 1.
		domainDetailsPanel.add(extraEnabledCheckBox, constraints1.xyw(2, 2, 5));
		domainDetailsPanel.add(depthLimitRowLabel, constraints1.xy(1, 4));
		domainDetailsPanel.add(countLimitPrefix, constraints1.xy(2, 4));
		domainDetailsPanel.add(depthLimitField, constraints1.xy(4, 4));
		domainDetailsPanel.add(countLimitSuffix, constraints1.xy(6, 4));
		FormLayout hintLayout;
		(hintLayout = new FormLayout("r:p, 3dlu, p, 3dlu, p:g", "p, 3dlu, p")).setRowGroups(new int[][]{{1, 3}});
		domainHintPanel = new TitledPanel(hintLayout);
		domainHintPanel = new TitledPanel(hintLayout);
		domainHintPanel.add(depthLimitLabel, constraints1.xy(1, 1));
		domainHintPanel.add(countLimitField, constraints1.xy(3, 1));
		domainHintPanel.add(countLimitFieldSuffix, constraints1.xy(5, 1));
		domainHintPanel.add(extraOperatorLabel, constraints1.xy(1, 3));
		domainHintPanel.add(extraArgumentField, constraints1.xy(3, 3));
		noticeEditor = TextFields.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(noticeEditor, constraints1.xy(1, 1));
		// One growing column; 10dlu gaps at rows 3 and 5 separate the description and domain row
		// from the two limit panels.
		FormLayout mainLayout = new FormLayout("p:g", "p, p, 10dlu, p, 10dlu, p");
		panel.setLayout(mainLayout);
		panel.add(descriptionPane, constraints1.xy(1, 1));
		panel.add(domainLayoutRows, constraints1.xy(1, 2));
		panel.add(domainDetailsPanel, constraints1.xy(1, 4));
		panel.add(domainHintPanel, constraints1.xy(1, 6));
		// Adds a 15dlu gap, the notice in row 8 and a 3dlu tail; only the second checkbox is
		// disabled here, and the other fields stay editable.
		if(AppFeatures.showNotice) {
			mainLayout.appendRow(RowSpec.decode("15dlu"));
			mainLayout.appendRow(RowSpec.decode("p"));
			mainLayout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints1.xy(1, 8));
			TextFields.setComponentEnabled(extraEnabledCheckBox, false);
		}
	}

	@Override
	protected final void saveToSettings(Settings2 settings) {
		// Text fields are stored trimmed; domainField feeds domainPrefix and portField feeds
		// domainSuffix.
		settings.domainPrefix = TextFields.getTrimmedText(domainField);
		settings.domainSuffix = TextFields.getTrimmedText(portField);
		settings.sortEntries = pathEnabledCheckBox.isSelected();
		settings.domainCode = TextFields.getTrimmedText(pathField);
		// Runs after prefix, suffix and code are copied in, because handleInput compares domain,
		// which none of these assignments set directly.
		settings.normalizeDomain();
		// Each integer field passes its constructor default to getDocumentInt: 100 for cacheLimit,
		// 200 for linkLimit, 500 for pageLimit.
		settings.cacheLimit = TextFields.getDocumentInt(pathLimitField, 100);
		settings.autoUpdate = extraEnabledCheckBox.isSelected();
		settings.linkLimit = TextFields.getDocumentInt(depthLimitField, 200);
		settings.pageLimit = TextFields.getDocumentInt(countLimitField, 500);
		settings.accessMode = TextFields.getTrimmedText(extraArgumentField);
	}

	@Override
	protected final void loadFromSettings(Settings2 settings) {
		// Prefix and suffix are loaded separately; the combined domain itself is not read here.
		domainField.setText(settings.domainPrefix);
		portField.setText(settings.domainSuffix);
		pathEnabledCheckBox.setSelected(settings.sortEntries);
		pathField.setText(settings.domainCode);
		// Integer fields are filled through setDocumentValue, the counterpart of getDocumentInt in
		// saveToSettings.
		TextFields.setDocumentValue(pathLimitField, settings.cacheLimit);
		extraEnabledCheckBox.setSelected(settings.autoUpdate);
		TextFields.setDocumentValue(depthLimitField, settings.linkLimit);
		TextFields.setDocumentValue(countLimitField, settings.pageLimit);
		extraArgumentField.setText(settings.accessMode);
	}

	@Override
	public final boolean handleInput(Settings2 settings) {
		boolean modified;
		// Compares domain rather than prefix and suffix separately, which relies on
		// normalizeDomain() having built it. The extra argument is compared through stringDiffers, not equals.
		modified = !helpViewer.domain.equals(settings.domain) || helpViewer.sortEntries != settings.sortEntries || !helpViewer.domainCode.equals(settings.domainCode) || helpViewer.cacheLimit != settings.cacheLimit || helpViewer.autoUpdate != settings.autoUpdate || helpViewer.linkLimit != settings.linkLimit || helpViewer.pageLimit != settings.pageLimit || GroupNode.spacer.stringDiffers(helpViewer.accessMode, settings.accessMode);
		// The comparison result is also stored in the inherited selected field.
		return selected = modified;
	}

	@Override
	public final void loadContent() {
		// Message 680 receives the documentation URL for Config.NAVIGATION and "domain", plus
		// helpViewer.domain.
		buttonFactory.setTextComponentText(descriptionPane, Messages.formatMessageArgs(680, new String[]{helpViewer.resolveDocumentationUrl(Config.NAVIGATION, "domain"), helpViewer.domain}), null);
		domainLayoutRows.setTitle(679, 679);
		buttonFactory.setLabelText(domainLabel, 678);
		buttonFactory.setTextFieldKey(domainField, 677);
		buttonFactory.setTextFieldKey(portField, 676);
		buttonFactory.setLabelText(hostLabel, 675);
		buttonFactory.setButtonKeys(pathEnabledCheckBox, -1, 674);
		buttonFactory.setTextFieldKey(pathField, 673);
		domainDetailsPanel.setTitle(672, 672);
		// The three labels around pathLimitField and the field itself share 670 as their second
		// key, matching their shared focus listener.
		buttonFactory.setLabelTextWithMnemonic(pathLimitLabel, 671, 670);
		buttonFactory.setLabelTextWithMnemonic(pathLimitPrefix, 669, 670);
		buttonFactory.setLabelTextWithMnemonic(pathLimitSuffix, 668, 670);
		buttonFactory.setTextFieldAllKeys(pathLimitField, 670, 667, 670);
		buttonFactory.setButtonKeys(extraEnabledCheckBox, 666, 665);
		buttonFactory.setLabelTextWithMnemonic(depthLimitRowLabel, 664, 662);
		buttonFactory.setLabelTextWithMnemonic(countLimitPrefix, 669, 662);
		buttonFactory.setLabelTextWithMnemonic(countLimitSuffix, 668, 662);
		buttonFactory.setTextFieldAllKeys(depthLimitField, 662, 663, 662);
		domainHintPanel.setTitle(661, 660);
		buttonFactory.setLabelText(depthLimitLabel, 659);
		buttonFactory.setLabelText(countLimitFieldSuffix, 668);
		buttonFactory.setTextFieldKeys(countLimitField, -1, 658);
		buttonFactory.setLabelText(extraOperatorLabel, 657);
		buttonFactory.setTextFieldKeys(extraArgumentField, -1, 657);
		noticePanel.setTitle(779, 779);
		buttonFactory.setTextComponentKey(noticeEditor, NavigationPage.getLicenseCode());
	}

	@Override
	public final int getTitleId() {
		return 682;
	}

	@Override
	public final int getTooltipId() {
		return 681;
	}

	@Override
	public final Object getHelpTarget() {
		return "navigationDomain";
	}
}
