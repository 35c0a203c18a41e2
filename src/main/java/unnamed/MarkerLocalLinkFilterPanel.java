/*
 * Edits one Profile's local-link marking through two check boxes, two radio options and a style
 * field. buildPanel creates every control, so it must run before the loading, saving and content
 * methods. The check boxes and radio buttons are created with this page passed in, and
 * actionPerformed recomputes the enabled states, then refreshes the owner dialog. loadSettings and
 * saveSettings copy four Profile fields to and from the controls. isModified compares the given
 * profile with the owner's currentSet.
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

final class MarkerLocalLinkFilterPanel
		extends ProxyPageBase
		implements ActionListener {
	
	/**
	 * Typed as the concrete group so its owner gives access to refresh, documentListener and, in
	 * isModified, currentSet.
	 */
	private MarkerFilterGroup group;
	private TitledPanel optionsPanel, styleCheckBoxPanel;
	private JRadioButton[] radioButtons;
	private JCheckBox offlineCheckBox, onlineCheckBox;
	private JTextField styleField;
	private JLabel prefixLabel, suffixLabel, closingLabel;
	
	MarkerLocalLinkFilterPanel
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
		offlineCheckBox = TextFields
				.newCheckBox(this);
		onlineCheckBox = TextFields
				.newCheckBox(this);
		radioButtons = TextFields
				.newRadioButtons(2, this);
		// The style field reports to the owner's documentListener instead of this page, so text
		// edits do not trigger updateEnabledState.
		styleField = TextFields.newTextField
				(group.owner.documentListener);
		prefixLabel = new JLabel
				("style=\"color:#1fb53b;cursor:crosshair;\"");
		suffixLabel = new JLabel("style=\"");
		closingLabel = new JLabel("\"");
		
		final CellConstraints cc = new CellConstraints();
		// Two rows, for the offline and the online check box, separated by a 3dlu gap.
		final FormLayout styleCheckBoxLayout
				= new FormLayout("p", "p, 3dlu, p");
		styleCheckBoxPanel = new TitledPanel(styleCheckBoxLayout);
		styleCheckBoxPanel.add
				(offlineCheckBox, cc.xy(1, 1));
		styleCheckBoxPanel.add
				(onlineCheckBox, cc.xy(1, 3));
		
		final FormLayout radioButtonLayout
				= new FormLayout("p", "p, 3dlu, p");
		final JPanel radioButtonPanel = new JPanel(radioButtonLayout);
		radioButtonPanel.setOpaque(false);
		radioButtonPanel.add(radioButtons[0], cc.xy(1, 1));
		radioButtonPanel.add(radioButtons[1], cc.xy(1, 3));
		
		// The prefix label spans all five columns of row 1. The field sits in the growing middle
		// column of row 3, between the opening and closing labels.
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
		
		final FormLayout panelLayout
				= new FormLayout("p:g", "p, p, 10dlu, p");
		panel.setLayout(panelLayout);
		panel.add(descriptionPane, cc.xy(1, 1));
		panel.add(styleCheckBoxPanel, cc.xy(1, 2));
		panel.add(optionsPanel, cc.xy(1, 4));
	}
	
	private void updateEnabledState() {
		// Either check box turns the options on. Example: offline on and online off gives enabled
		// true, but if the first radio button is selected, styleEnabled stays false and the style
		// field is still disabled.
		final boolean enabled = offlineCheckBox.isSelected()
				|| onlineCheckBox.isSelected();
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
		profile.localLinkOffline = offlineCheckBox.isSelected();
		profile.localLinkOnline = onlineCheckBox.isSelected();
		// Stores the radio index, 0 or 1, which loadSettings later uses as an array index.
		profile.styleIndex = TextFields
				.selectedIndex(radioButtons);
		profile.highlightStyle = TextFields
				.getTrimmedText(styleField);
		
		// Both update calls run only after all four fields are written, with updateDirectFlag
		// called before updateHighlightCss.
		profile.updateDirectFlag();
		profile.updateHighlightCss();
	}
	
	@Override
	protected final void loadSettings
			(final Profile profile) {
		offlineCheckBox.setSelected(profile.localLinkOffline);
		onlineCheckBox.setSelected(profile.localLinkOnline);
		// styleIndex must be 0 or 1, or this index throws.
		radioButtons[profile.styleIndex].setSelected(true);
		styleField.setText(profile.highlightStyle);
		
		// Runs last because it reads the check boxes and radio selection that were just loaded.
		updateEnabledState();
	}
	
	@Override
	public final boolean isModified
			(final Profile profile) {
		// The cast needs the owner to be a SurfSetDialog.
		final Profile pendingProfile
				= ((SurfSetDialog) group.owner).currentSet;
		// Compares the four settings in turn. The first difference makes the whole expression
		// true, and the result is stored in changed.
		return changed = pendingProfile.localLinkOffline
				!= profile.localLinkOffline
				|| pendingProfile.localLinkOnline
				!= profile.localLinkOnline
				|| pendingProfile.styleIndex
				!= profile.styleIndex
				|| GroupNode.spacer.stringDiffers
						(pendingProfile.highlightStyle, profile.highlightStyle);
	}
	
	@Override
	public final void loadContent() {
		// Only applies message keys to texts and titles, so buildPanel must have created these
		// controls.
		buttonFactory.setTextComponentKey
				(descriptionPane, 950);
		styleCheckBoxPanel.setTitle(949, 948);
		buttonFactory.setButtonKey
				(offlineCheckBox, 947);
		buttonFactory.setButtonKey
				(onlineCheckBox, 946);
		optionsPanel.setTitle(945, 944);
		buttonFactory.setButtonKeys
				(radioButtons[0], 943, 942);
		buttonFactory.setButtonKeys
				(radioButtons[1], 941, 940);
		buttonFactory.setTextFieldText
				(styleField, "style");
	}

	@Override
	public final int getTitleId() {
		return 952;
	}

	@Override
	public final Object getHelpTarget() {
		return "markerLocalLink";
	}

	@Override
	public final int getTooltipId() {
		return 951;
	}
	
	@Override
	public final String toString() {
		return Messages.getMessage(953);
	}

}
