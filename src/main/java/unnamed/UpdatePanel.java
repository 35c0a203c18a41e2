/*
 * Update page with a checkbox that stores proxyMode and two radio buttons whose selected index
 * stores updateStatus. The radio buttons are enabled only while the checkbox is ticked. The
 * checkbox routes through actionPerformed, which re-evaluates that before owner.owner.refresh(),
 * while the radio buttons go straight to refreshListener. With AppFeatures.showNotice set, a
 * notice panel is appended and all three controls stay disabled. loadFromSettings also forces
 * proxyMode on when AppFeatures.hasFlag(8) holds.
 */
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
		owner.owner.refresh();
	}

	@Override
	public final void buildPanel() {
		enableCheckBox = TextFields.newCheckBox(this);
		modeButtons = TextFields.newRadioButtons(2, owner.owner.refreshListener);
		CellConstraints constraints = new CellConstraints();
		noticeEditor = TextFields.newEditorPane(false, 0, 0);
		FormLayout noticeLayout = new FormLayout("p:g", "p");
		noticePanel = new TitledPanel(noticeLayout);
		noticePanel.add(noticeEditor, constraints.xy(1, 1));
		FormLayout buttonLayout = new FormLayout("p", "p, 3dlu,p");
		JPanel buttonPanel = new JPanel(buttonLayout);
		buttonPanel.setOpaque(false);
		buttonPanel.add(modeButtons[0], constraints.xy(1, 1));
		buttonPanel.add(modeButtons[1], constraints.xy(1, 3));
		// The 10dlu first column indents the radio-button panel in row 4 under the full-width
		// checkbox.
		FormLayout layout = new FormLayout("10dlu, p:g", "p, p, 3dlu, p");
		panel.setLayout(layout);
		panel.add(descriptionPane, constraints.xyw(1, 1, 2));
		panel.add(enableCheckBox, constraints.xyw(1, 2, 2));
		panel.add(buttonPanel, constraints.xy(2, 4));
		if(AppFeatures.showNotice) {
			layout.appendRow(RowSpec.decode("15dlu"));
			layout.appendRow(RowSpec.decode("p"));
			layout.appendRow(RowSpec.decode("3dlu"));
			panel.add(noticePanel, constraints.xyw(1, 6, 2));
			TextFields.setComponentEnabled(enableCheckBox, false);
			TextFields.setComponentEnabled(modeButtons[0], false);
			TextFields.setComponentEnabled(modeButtons[1], false);
		}
	}

	private void updateModeButtons() {
		// Skipped under showNotice so the buttons keep the disabled state buildPanel gave them.
		if(!AppFeatures.showNotice) {
			boolean selected = enableCheckBox.isSelected();
			TextFields.setComponentEnabled(modeButtons[0], selected);
			TextFields.setComponentEnabled(modeButtons[1], selected);
		}
	}

	@Override
	protected final void saveToSettings(Settings2 settings) {
		settings.proxyMode = enableCheckBox.isSelected();
		// TextFields.selectedIndex yields the index that loadFromSettings later uses to pick a
		// button in modeButtons.
		settings.updateStatus = TextFields.selectedIndex(modeButtons);
	}

	@Override
	protected final void loadFromSettings(Settings2 settings) {
		// When flag 8 is set, the passed Settings2 itself is changed to proxyMode true and the
		// checkbox is disabled, so later saves keep it ticked.
		if(AppFeatures.hasFlag(8)) {
			settings.proxyMode = true;
			TextFields.setComponentEnabled(enableCheckBox, false);
		}
		enableCheckBox.setSelected(settings.proxyMode);
		// updateStatus must be 0 or 1; any other value indexes outside modeButtons and throws
		// ArrayIndexOutOfBoundsException.
		modeButtons[settings.updateStatus].setSelected(true);
		updateModeButtons();
	}

	@Override
	public final boolean handleInput(Settings2 settings) {
		return selected = helpViewer.proxyMode != settings.proxyMode || helpViewer.updateStatus != settings.updateStatus;
	}

	@Override
	public final void loadContent() {
		buttonFactory.setTextComponentKey(descriptionPane, 603);
		buttonFactory.setButtonKey(enableCheckBox, 604);
		buttonFactory.setButtonKey(modeButtons[0], 602);
		buttonFactory.setButtonKey(modeButtons[1], 601);
		noticePanel.setTitle(779, 779);
		buttonFactory.setTextComponentKey(noticeEditor, UpdateGroup.getLicenseCode());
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
