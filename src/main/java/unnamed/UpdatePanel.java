package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Update page with an enable check box and two mutually exclusive mode radio buttons. The buttons
 * are enabled only while the check box is ticked, when dynamicStates is on.
 */
final class UpdatePanel extends PagePanel implements Localized, ActionListener {
	private JCheckBox enableCheckBox;
	private JRadioButton[] modeButtons;
	private TitledPanel noticePanel;
	private JEditorPane noticeEditor;
	private UpdateGroup owner;
	UpdatePanel(UpdateGroup group) {
		super(group);
		owner = group;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		updateModeButtons();
		owner.dialog.refresh();
	}

	@Override
	protected final void buildPanel() {
		enableCheckBox = SwingHelper.newCheckBox(this);
		// Exactly two buttons are created, and both the indexing and the modeIndex stored in
		// settings assume values 0 and 1.
		modeButtons = SwingHelper.newRadioButtons(2, owner.dialog.refreshListener);
		CellConstraints constraints = new CellConstraints();
		noticeEditor = SwingHelper.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(noticeEditor, constraints.xy(1, 1));
		FormLayout buttonLayout = new FormLayout("p", "p, 3dlu,p");
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttonPanel.setOpaque(false);
		buttonPanel.add(modeButtons[0], constraints.xy(1, 1));
		buttonPanel.add(modeButtons[1], constraints.xy(1, 3));
		FormLayout layout = new FormLayout("10dlu, p:g", "p, p, 3dlu, p");
		panel.setLayout(layout);
		panel.add(heading, constraints.xyw(1, 1, 2));
		panel.add(enableCheckBox, constraints.xyw(1, 2, 2));
		panel.add(buttonPanel, constraints.xy(2, 4));
		if(AppFeatures.showNotice) {
			layout.appendRow(RowSpec.decode("15dlu"));
			layout.appendRow(RowSpec.decode("p"));
			layout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints.xyw(1, 6, 2));
			SwingHelper.setComponentEnabled(enableCheckBox, false);
			SwingHelper.setComponentEnabled(modeButtons[0], false);
			SwingHelper.setComponentEnabled(modeButtons[1], false);
		}
	}

	private void updateModeButtons() {
		if(AppFeatures.dynamicStates) {
			boolean selected = enableCheckBox.isSelected();
			SwingHelper.setComponentEnabled(modeButtons[0], selected);
			SwingHelper.setComponentEnabled(modeButtons[1], selected);
		}
	}

	@Override
	protected final void onEnter(Settings2 settings) {
		settings.enabled = enableCheckBox.isSelected();
		settings.modeIndex = SwingHelper.selectedIndex(modeButtons);
	}

	@Override
	protected final void onExit(Settings2 settings) {
		// With feature 8 present, updating is forced on and the user cannot untick it. This
		// overwrites settings.enabled before the check box is set from it.
		if(AppFeatures.hasFeature(8)) {
			settings.enabled = true;
			SwingHelper.setComponentEnabled(enableCheckBox, false);
		}
		enableCheckBox.setSelected(settings.enabled);
		// modeIndex must be 0 or 1, and any other value throws an index exception.
		modeButtons[settings.modeIndex].setSelected(true);
		// Runs last so the button states follow the restored check box value.
		updateModeButtons();
	}

	@Override
	public final boolean handleInput(Settings2 settings) {
		return changed = CacheDirs.enabled != settings.enabled || CacheDirs.modeIndex != settings.modeIndex;
	}

	@Override
	public final void loadContent() {
		keySetter.apply(heading, 603);
		keySetter.apply(enableCheckBox, 604);
		keySetter.apply(modeButtons[0], 602);
		keySetter.apply(modeButtons[1], 601);
		noticePanel.setTitle(779, 779);
		keySetter.apply(noticeEditor, UpdateGroup.noticeTarget());
	}

	@Override
	public final int getTitleId() {
		return 604;
	}

	@Override
	public final int getTooltipId() {
		return 603;
	}
}
