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

/**
 * Settings page for domain navigation: domain and port fields, an optional path, and three numeric
 * limits in two titled sub-panels.
 */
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

	/**
	 * Only the path check box reports here, and it toggles whether the path field can be edited.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		SwingHelper.setComponentEnabled(pathField, pathEnabledCheckBox.isSelected());
		owner.dialog.refresh();
	}

	@Override
	protected final void buildPanel() {
		domainLabel = new JLabel();
		domainField = SwingHelper.newTextFieldWithListener(new AlphanumericFilter(), null, 5, owner.dialog.documentListener);
		portField = SwingHelper.newTextFieldWithListener(new AlphanumericFilter(), null, 5, owner.dialog.documentListener);
		hostLabel = new JLabel();
		pathField = SwingHelper.newTextFieldWithListener(new AlphanumericFilter(), null, 5, owner.dialog.documentListener);
		pathEnabledCheckBox = SwingHelper.newCheckBox(this);
		// Clicking the host label passes focus to the path field, with the path check box also
		// handed to the listener.
		hostLabel.addMouseListener(new FieldFocusListener(pathField, pathEnabledCheckBox));
		pathLimitLabel = new JLabel();
		pathLimitPrefix = new JLabel();
		pathLimitSuffix = new JLabel();
		pathLimitField = SwingHelper.newTextFieldWithListener(new IntegerDocument(100), null, 10, owner.dialog.documentListener);
		FieldFocusListener focusListener1 = new FieldFocusListener(pathLimitField);
		pathLimitLabel.addMouseListener(focusListener1);
		pathLimitPrefix.addMouseListener(focusListener1);
		pathLimitSuffix.addMouseListener(focusListener1);
		extraEnabledCheckBox = SwingHelper.newCheckBox(owner.dialog.refreshListener);
		depthLimitRowLabel = new JLabel();
		countLimitPrefix = new JLabel();
		countLimitSuffix = new JLabel();
		// The defaults given here (100, 200, 500) must match the fallbacks used in onEnter.
		depthLimitField = SwingHelper.newTextFieldWithListener(new IntegerDocument(200), null, 10, owner.dialog.documentListener);
		FieldFocusListener focusListener2 = new FieldFocusListener(depthLimitField);
		depthLimitRowLabel.addMouseListener(focusListener2);
		countLimitPrefix.addMouseListener(focusListener2);
		countLimitSuffix.addMouseListener(focusListener2);
		depthLimitLabel = new JLabel();
		countLimitField = SwingHelper.newTextFieldWithListener(new IntegerDocument(500), null, 10, owner.dialog.documentListener);
		countLimitFieldSuffix = new JLabel();
		FieldFocusListener focusListener3 = new FieldFocusListener(countLimitField);
		depthLimitLabel.addMouseListener(focusListener3);
		countLimitFieldSuffix.addMouseListener(focusListener3);
		extraOperatorLabel = new JLabel();
		extraArgumentField = SwingHelper.newTextFieldWithListener(new ArgumentDocument(), null, 10, owner.dialog.documentListener);
		FieldFocusListener focusListener4 = new FieldFocusListener(extraArgumentField);
		extraOperatorLabel.addMouseListener(focusListener4);
		CellConstraints constraints = new CellConstraints();
		// Column 5 is a 20dlu gap between the domain.port group and the host/path group, and
		// column 3 holds the literal dot separator.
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
		domainDetailsPanel.add(extraEnabledCheckBox, constraints1.xyw(2, 2, 5));
		domainDetailsPanel.add(depthLimitRowLabel, constraints1.xy(1, 4));
		domainDetailsPanel.add(countLimitPrefix, constraints1.xy(2, 4));
		domainDetailsPanel.add(depthLimitField, constraints1.xy(4, 4));
		domainDetailsPanel.add(countLimitSuffix, constraints1.xy(6, 4));
		FormLayout hintLayout;
		(hintLayout = new FormLayout("r:p, 3dlu, p, 3dlu, p:g", "p, 3dlu, p")).setRowGroups(new int[][]{{1, 3}});
		domainHintPanel = new TitledPanel(hintLayout);
		// The second construction replaces the first panel, so only this instance receives
		// components.
		domainHintPanel = new TitledPanel(hintLayout);
		domainHintPanel.add(depthLimitLabel, constraints1.xy(1, 1));
		domainHintPanel.add(countLimitField, constraints1.xy(3, 1));
		domainHintPanel.add(countLimitFieldSuffix, constraints1.xy(5, 1));
		domainHintPanel.add(extraOperatorLabel, constraints1.xy(1, 3));
		domainHintPanel.add(extraArgumentField, constraints1.xy(3, 3));
		noticeEditor = SwingHelper.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(noticeEditor, constraints1.xy(1, 1));
		FormLayout mainLayout = new FormLayout("p:g", "p, p, 10dlu, p, 10dlu, p");
		panel.setLayout(mainLayout);
		panel.add(heading, constraints1.xy(1, 1));
		panel.add(domainLayoutRows, constraints1.xy(1, 2));
		panel.add(domainDetailsPanel, constraints1.xy(1, 4));
		panel.add(domainHintPanel, constraints1.xy(1, 6));
		// Only the extra check box is disabled under the notice, and every other field stays
		// editable.
		if(AppFeatures.showNotice) {
			mainLayout.appendRow(RowSpec.decode("15dlu"));
			mainLayout.appendRow(RowSpec.decode("p"));
			mainLayout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints1.xy(1, 8));
			SwingHelper.setComponentEnabled(extraEnabledCheckBox, false);
		}
	}

	@Override
	protected final void onEnter(Settings2 settings) {
		settings.domain = SwingHelper.getTrimmedText(domainField);
		settings.port = SwingHelper.getTrimmedText(portField);
		settings.pathEnabled = pathEnabledCheckBox.isSelected();
		settings.path = SwingHelper.getTrimmedText(pathField);
		// Runs after domain, port and path are copied in, because handleInput compares host, which
		// none of these assignments set directly.
		settings.normalize();
		// Empty or non-numeric limit text falls back to that field's default.
		settings.pathLimit = SwingHelper.getDocumentInt(pathLimitField, 100);
		settings.extraEnabled = extraEnabledCheckBox.isSelected();
		settings.depthLimit = SwingHelper.getDocumentInt(depthLimitField, 200);
		settings.countLimit = SwingHelper.getDocumentInt(countLimitField, 500);
		settings.extra = SwingHelper.getTrimmedText(extraArgumentField);
	}

	@Override
	protected final void onExit(Settings2 settings) {
		domainField.setText(settings.domain);
		portField.setText(settings.port);
		pathEnabledCheckBox.setSelected(settings.pathEnabled);
		pathField.setText(settings.path);
		SwingHelper.setDocumentValue(pathLimitField, settings.pathLimit);
		extraEnabledCheckBox.setSelected(settings.extraEnabled);
		SwingHelper.setDocumentValue(depthLimitField, settings.depthLimit);
		SwingHelper.setDocumentValue(countLimitField, settings.countLimit);
		extraArgumentField.setText(settings.extra);
	}

	@Override
	public final boolean handleInput(Settings2 settings) {
		boolean modified;
		// Compares host rather than domain and port separately, which relies on normalize() having
		// built it. The extra argument is compared through stringDiffers, not equals.
		modified = !CacheDirs.host.equals(settings.host) || CacheDirs.pathEnabled != settings.pathEnabled || !CacheDirs.path.equals(settings.path) || CacheDirs.pathLimit != settings.pathLimit || CacheDirs.extraEnabled != settings.extraEnabled || CacheDirs.depthLimit != settings.depthLimit || CacheDirs.countLimit != settings.countLimit || GroupNode.spacer.stringDiffers(CacheDirs.extra, settings.extra);
		return changed = modified;
	}

	@Override
	public final void loadContent() {
		keySetter.apply(heading, Messages.formatMessageArgs(680, new String[]{CacheDirs.getSetting(Config.pathKey, "domain"), CacheDirs.host}), null);
		domainLayoutRows.setTitle(679, 679);
		keySetter.apply(domainLabel, 678);
		keySetter.apply(domainField, 677);
		keySetter.apply(portField, 676);
		keySetter.apply(hostLabel, 675);
		keySetter.apply(pathEnabledCheckBox, -1, 674);
		keySetter.apply(pathField, 673);
		domainDetailsPanel.setTitle(672, 672);
		keySetter.apply(pathLimitLabel, 671, 670);
		keySetter.apply(pathLimitPrefix, 669, 670);
		keySetter.apply(pathLimitSuffix, 668, 670);
		// Limit fields get three keys, while the labels around them share the third key (670 or
		// 662).
		keySetter.apply(pathLimitField, 670, 667, 670);
		keySetter.apply(extraEnabledCheckBox, 666, 665);
		keySetter.apply(depthLimitRowLabel, 664, 662);
		keySetter.apply(countLimitPrefix, 669, 662);
		keySetter.apply(countLimitSuffix, 668, 662);
		keySetter.apply(depthLimitField, 662, 663, 662);
		domainHintPanel.setTitle(661, 660);
		keySetter.apply(depthLimitLabel, 659);
		keySetter.apply(countLimitFieldSuffix, 668);
		keySetter.apply(countLimitField, -1, 658);
		keySetter.apply(extraOperatorLabel, 657);
		keySetter.apply(extraArgumentField, -1, 657);
		noticePanel.setTitle(779, 779);
		keySetter.apply(noticeEditor, NavigationPage.noticeTarget());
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
