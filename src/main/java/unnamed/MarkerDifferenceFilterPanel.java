/*
 * Edits one Profile's change-marking settings through a switch, two radio options and a style text
 * field. buildPanel creates every control, so it must run before loadSettings, saveSettings,
 * loadContent or updateEnabledState. The check box and radio buttons are created with this page
 * passed in, and actionPerformed recomputes which controls are enabled, then refreshes the owner
 * dialog. loadSettings and saveSettings copy three Profile fields into and out of the controls.
 * isModified compares the given profile with the owner's currentSet.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class MarkerDifferenceFilterPanel
		extends ProxyPageBase
		implements ActionListener {
	
	/**
	 * Typed as the concrete group so its owner dialog can be reached for refresh, for the document
	 * listener and, in isModified, for currentSet.
	 */
	private MarkerFilterGroup group;
	private TitledPanel optionsPanel, styleCheckBoxPanel;
	private JRadioButton[] radioButtons;
	private JCheckBox enabledCheckBox;
	private JTextField styleField;
	private JLabel prefixLabel, suffixLabel, closingLabel;

	MarkerDifferenceFilterPanel
			(final MarkerFilterGroup group) {
		super(group);
		this.group = group;
	}

	@Override
	public final void actionPerformed
			(final ActionEvent event) {
		updateEnabledState();
		group.owner.refresh();
	}
	
	@Override
	public final void buildPanel() {
		enabledCheckBox = TextFields
				.newCheckBox(this);
		radioButtons
				= TextFields.newRadioButtons(2, this);
		// The style field is given the owner's documentListener, not this page, so typing in it
		// does not pass through actionPerformed.
		styleField = TextFields
				.newTextField(group.owner.documentListener);
		prefixLabel = new JLabel
				("style=\"background-color:#9ce;\"");
		suffixLabel = new JLabel("style=\"");
		closingLabel = new JLabel("\"");
		
		final CellConstraints cc = new CellConstraints();
		final FormLayout styleCheckBoxLayout
				= new FormLayout("p", "p");
		styleCheckBoxPanel = new TitledPanel(styleCheckBoxLayout);
		styleCheckBoxPanel.add
				(enabledCheckBox, cc.xy(1, 1));
		
		final FormLayout radioButtonLayout
				= new FormLayout("p", "p, 3dlu, p");
		final JPanel radioButtonPanel = new JPanel(radioButtonLayout);
		radioButtonPanel.setOpaque(false);
		radioButtonPanel.add(radioButtons[0], cc.xy(1, 1));
		radioButtonPanel.add(radioButtons[1], cc.xy(1, 3));
		
		// Grid columns are label, gap, growing field, gap, label. The prefix label spans all five
		// in row 1, and the suffix label, field and closing label share row 3, with the field
		// taking the spare width.
		final FormLayout styleInputLayout
				= new FormLayout("min, 3dlu, p:g, 3dlu, min", "p, 3dlu, p");
		final JPanel styleInputPanel = new JPanel(styleInputLayout);
		styleInputPanel.setOpaque(false);
		styleInputPanel.add(prefixLabel, cc.xyw(1, 1, 5));
		styleInputPanel.add(suffixLabel, cc.xy(1, 3));
		styleInputPanel.add(styleField, cc.xy(3, 3));
		styleInputPanel.add(closingLabel, cc.xy(5, 3));
		
		final FormLayout optionsLayout
				= new FormLayout("p, 3dlu, p:g", "p");
		optionsPanel = new TitledPanel(optionsLayout);
		optionsPanel.add(radioButtonPanel, cc.xy(1, 1));
		optionsPanel.add(styleInputPanel, cc.xy(3, 1));
		
		// The rows hold the description, the check box panel, a 10dlu gap and the options panel.
		final FormLayout panelLayout
				= new FormLayout("p:g", "p, p, 10dlu, p");
		panel.setLayout(panelLayout);
		panel.add(descriptionPane, cc.xy(1, 1));
		panel.add(styleCheckBoxPanel, cc.xy(1, 2));
		panel.add(optionsPanel, cc.xy(1, 4));
	}
	
	private void updateEnabledState() {
		final boolean enabled = enabledCheckBox.isSelected();
		// Example: with the check box cleared, enabled is false, so every option control is
		// disabled whichever radio button is chosen.
		TextFields.setComponentEnabled(optionsPanel, enabled);
		TextFields.setComponentEnabled(radioButtons[0], enabled);
		TextFields.setComponentEnabled(prefixLabel, enabled);
		TextFields.setComponentEnabled(radioButtons[1], enabled);
		// the custom style input only applies to the second option
		final boolean styleEnabled
				= enabled && radioButtons[1].isSelected();
		TextFields.setComponentEnabled(styleField, styleEnabled);
		TextFields.setComponentEnabled(suffixLabel, styleEnabled);
		TextFields.setComponentEnabled(closingLabel, styleEnabled);
	}
	
	@Override
	protected final void saveSettings
			(final Profile profile) {
		// All three fields are written before updateHtmlStyle runs, so it sees the new values
		// together.
		profile.changeText = enabledCheckBox.isSelected();
		// The chosen radio index is stored as changeTextMark, and loadSettings later uses it
		// directly as an array index.
		profile.changeTextMark = TextFields
				.selectedIndex(radioButtons);
		profile.changeTextStyle = TextFields
				.getTrimmedText(styleField);
		profile.updateHtmlStyle();
	}
	
	@Override
	protected final void loadSettings
			(final Profile profile) {
		enabledCheckBox.setSelected(profile.changeText);
		// changeTextMark must be 0 or 1, or this index throws.
		radioButtons[profile.changeTextMark].setSelected(true);
		styleField.setText(profile.changeTextStyle);
		
		// Runs last because it reads the check box and radio selection that were just set.
		updateEnabledState();
	}
	
	@Override
	public final boolean isModified
			(final Profile profile) {
		// The owner must be a SurfSetDialog for this cast to succeed.
		final Profile pendingProfile
				= ((SurfSetDialog) group.owner).currentSet;
		// True if any of the three settings differs, and the result is also kept in changed.
		// Example: equal flags and styles but marks 0 and 1 give true.
		return changed = pendingProfile.changeText != profile.changeText
				|| pendingProfile.changeTextMark != profile.changeTextMark
				|| GroupNode.spacer.stringDiffers
						(pendingProfile.changeTextStyle, profile.changeTextStyle);
	}

	@Override
	public final void loadContent() {
		// Only applies message keys to texts and titles, so the controls must already exist from
		// buildPanel.
		buttonFactory.setTextComponentKey
				(descriptionPane, 936);
		styleCheckBoxPanel.setTitle(935, 937);
		buttonFactory.setButtonKeys
				(enabledCheckBox, 934, 937);
		optionsPanel.setTitle(933, 932);
		buttonFactory.setButtonKeys
				(radioButtons[0], 931, 930);
		buttonFactory.setButtonKeys
				(radioButtons[1], 929, 928);
		buttonFactory.setTextFieldText
				(styleField, "style");
	}

	@Override
	public final int getTitleId() {
		return 938;
	}

	@Override
	public final Object getHelpTarget() {
		return "markerDifference";
	}

	@Override
	public final String toString() {
		return Messages.getMessage(939);
	}

	@Override
	public final int getTooltipId() {
		return 937;
	}

}
