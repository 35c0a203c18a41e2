/*
 * Search page editing two Settings2 values: searchHits through a combo box backed by an
 * IntComboModel, and convertSessionIds through a checkbox. Both controls report changes to
 * owner.owner.refreshListener. As on the highlight page, they are usable only when
 * AppFeatures.expandedByDefault is true; otherwise a notice panel is added and the label, combo
 * and checkbox are disabled. handleInput compares both values with helpViewer and stores the
 * result in selected.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

final class SearchOptionsPanel extends PagePanel {
	private JLabel queryLabel;
	private JComboBox queryCombo;
	private JCheckBox caseSensitiveCheckBox;
	private TitledPanel noticePanel;
	private JEditorPane noticeEditor;
	private SearchGroup owner;
	SearchOptionsPanel(SearchGroup group) {
		super(group);
		owner = group;
	}

	@Override
	public final void buildPanel() {
		queryLabel = new JLabel();
		// The model is built from Localized.SEARCH_HITS and 10; saveToSettings and
		// loadFromSettings go through the model rather than the combo's selected item.
		queryCombo = new JComboBox(new IntComboModel(Localized.SEARCH_HITS, 10));
		queryCombo.addActionListener(owner.owner.refreshListener);
		queryCombo.setOpaque(false);
		TextFields.setAccessibleParent3(queryCombo, queryLabel);
		caseSensitiveCheckBox = TextFields.newCheckBox(owner.owner.refreshListener);
		CellConstraints constraints = new CellConstraints();
		noticeEditor = TextFields.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(noticeEditor, constraints.xy(1, 1));
		FormLayout layout = new FormLayout("p, 4dlu, p, p:g", "p, p, 3dlu, p");
		panel.setLayout(layout);
		panel.add(descriptionPane, constraints.xyw(1, 1, 4));
		panel.add(queryLabel, constraints.xy(1, 2));
		panel.add(queryCombo, constraints.xy(3, 2));
		panel.add(caseSensitiveCheckBox, constraints.xyw(1, 4, 4));
		// Appended rows 5 to 7 give a 15dlu gap, the notice row 6 and a 3dlu tail.
		if(!isExpandedByDefault()) {
			layout.appendRow(RowSpec.decode("15dlu"));
			layout.appendRow(RowSpec.decode("p"));
			layout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints.xyw(1, 6, 4));
			TextFields.setComponentEnabled(queryLabel, false);
			TextFields.setComponentEnabled(queryCombo, false);
			TextFields.setComponentEnabled(caseSensitiveCheckBox, false);
		}
	}

	@Override
	protected final void saveToSettings(Settings2 settings) {
		// Reads the model's selected field; loadFromSettings uses the model's selectValue for the
		// reverse direction.
		settings.searchHits = ((IntComboModel)queryCombo.getModel()).selected;
		settings.convertSessionIds = caseSensitiveCheckBox.isSelected();
	}

	@Override
	protected final void loadFromSettings(Settings2 settings) {
		((IntComboModel)queryCombo.getModel()).selectValue(settings.searchHits);
		caseSensitiveCheckBox.setSelected(settings.convertSessionIds);
	}

	@Override
	public final boolean handleInput(Settings2 settings) {
		return selected = helpViewer.searchHits != settings.searchHits || helpViewer.convertSessionIds != settings.convertSessionIds;
	}

	@Override
	public final void loadContent() {
		buttonFactory.setTextComponentKey(descriptionPane, 632);
		buttonFactory.setLabelText(queryLabel, 631);
		// Uses the same text keys, 650 and 649, as the second checkbox of the directory page.
		buttonFactory.setButtonKeys(caseSensitiveCheckBox, 650, 649);
		noticePanel.setTitle(779, 779);
		buttonFactory.setTextComponentKey(noticeEditor, SearchGroup.getLicenseCode());
	}

	@Override
	public final boolean isExpandedByDefault() {
		return AppFeatures.expandedByDefault;
	}

	@Override
	public final int getTitleId() {
		return 634;
	}

	@Override
	public final int getTooltipId() {
		return 633;
	}
}
