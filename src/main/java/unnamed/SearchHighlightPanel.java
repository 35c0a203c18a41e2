/*
 * Search page holding one text field for the highlight style string, saved to
 * Settings2.highlightStyle. The field is editable only when isExpandedByDefault, which returns
 * AppFeatures.expandedByDefault, is true. Otherwise buildPanel places a notice panel in row 4 and
 * disables the label and field. handleInput compares the saved style with helpViewer's through
 * stringDiffers and keeps the result in selected.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class SearchHighlightPanel extends PagePanel {
	private JLabel highlightLabel;
	private JTextField highlightField;
	private TitledPanel noticePanel;
	private JEditorPane noticeEditor;
	private SearchGroup owner;
	SearchHighlightPanel(SearchGroup group) {
		super(group);
		owner = group;
	}

	@Override
	public final void buildPanel() {
		highlightLabel = new JLabel();
		highlightField = TextFields.newTextField(owner.owner.documentListener);
		CellConstraints constraints = new CellConstraints();
		noticeEditor = TextFields.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(noticeEditor, constraints.xy(1, 1));
		// Row 4 already exists in this layout, so the notice uses it and the appended rows only
		// add space below.
		FormLayout layout = new FormLayout("p, 4dlu, p:g", "p, p, 15dlu, p");
		panel.setLayout(layout);
		panel.add(descriptionPane, constraints.xyw(1, 1, 3));
		panel.add(highlightLabel, constraints.xy(1, 2));
		panel.add(highlightField, constraints.xy(3, 2));
		if(!isExpandedByDefault()) {
			layout.appendRow(RowSpec.decode("15dlu"));
			layout.appendRow(RowSpec.decode("p"));
			layout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints.xyw(1, 4, 3));
			TextFields.setComponentEnabled(highlightLabel, false);
			TextFields.setComponentEnabled(highlightField, false);
		}
	}

	@Override
	protected final void saveToSettings(Settings2 settings) {
		String style;
		// A blank or whitespace-only entry trims to length 0 and is replaced by the built-in style
		// string, so highlightStyle is never saved empty from here.
		settings.highlightStyle = (style = TextFields.getTrimmedText(highlightField)).length() > 0 ? style : "background-color:#ff0;font-weight:normal;";
	}

	@Override
	protected final void loadFromSettings(Settings2 settings) {
		// Loads the stored style as is, including the default if saveToSettings supplied it.
		highlightField.setText(settings.highlightStyle);
	}

	@Override
	public final boolean handleInput(Settings2 settings) {
		return selected = GroupNode.spacer.stringDiffers(helpViewer.highlightStyle, settings.highlightStyle);
	}

	@Override
	public final void loadContent() {
		buttonFactory.setTextComponentKey(descriptionPane, 628);
		buttonFactory.setLabelText(highlightLabel, 627);
		buttonFactory.setTextFieldKeys(highlightField, -1, 627);
		noticePanel.setTitle(779, 779);
		buttonFactory.setTextComponentKey(noticeEditor, SearchGroup.getLicenseCode());
	}

	@Override
	public final boolean isExpandedByDefault() {
		return AppFeatures.expandedByDefault;
	}

	@Override
	public final int getTitleId() {
		return 630;
	}

	@Override
	public final int getTooltipId() {
		return 629;
	}
}
