/*
 * Edits four parallel marker-source slots of a Profile, each made of a switch, a two-entry mode
 * combo and a style field. buildPanel fills five arrays of four controls, one set per slot, and
 * lays them out in four blocks. The other methods walk the same slot indices. Check box and combo
 * events reach actionPerformed, which recomputes the enabled states and refreshes the owner.
 * loadSettings and saveSettings map slot i to element i of the Profile's markSourceEnabled,
 * markSourceModes and markSourceStyles arrays.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class MarkerSourceFilterPanel
		extends ProxyPageBase
		implements ActionListener {
	
	private MarkerFilterGroup group;
	/**
	 * All five control arrays are indexed by slot 0 to 3 and stay aligned: element i of each
	 * belongs to the same source.
	 */
	private JCheckBox[] sourceCheckBoxes;
	private JComboBox[] sourceCombos;
	private JLabel[] prefixLabels, suffixLabels;
	private JTextField[] sourceFields;
	
	MarkerSourceFilterPanel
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
		sourceCheckBoxes = new JCheckBox[4];
		sourceCombos = new JComboBox[4];
		sourceFields = new JTextField[4];
		prefixLabels = new JLabel[4];
		suffixLabels = new JLabel[4];
		
		// Each combo lists two entries. The slots differ only in the third argument of the first
		// entry, and the second entry is identical in all four.
		sourceCombos[3] = new ItemComboBox
				(new EntryComboModel
						(0, new IndexedSpan[] {
								new IndexedSpan(0, 923, 919),
								new IndexedSpan(1, 922, 921),
						}));
		sourceCombos[2] = new ItemComboBox
				(new EntryComboModel
						(0, new IndexedSpan[] {
								new IndexedSpan(0, 923, 917),
								new IndexedSpan(1, 922, 921),
						}));
		sourceCombos[1] = new ItemComboBox
				(new EntryComboModel
						(0, new IndexedSpan[] {
								new IndexedSpan(0, 923, 915),
								new IndexedSpan(1, 922, 921),
						}));
		sourceCombos[0] = new ItemComboBox
				(new EntryComboModel
						(0, new IndexedSpan[] {
								new IndexedSpan(0, 923, 913),
								new IndexedSpan(1, 922, 921),
						}));
		
		// The test index-- > 0 checks 4, 3, 2 and 1 and runs the body with 3, 2, 1 and 0, so every
		// slot gets its check box, listeners, field and labels.
		for (int index = 4; index-- > 0;) {
			sourceCheckBoxes[index] = new JCheckBox();
			sourceCheckBoxes[index].addActionListener(this);
			sourceCheckBoxes[index].setOpaque(false);
			sourceCombos[index].addActionListener(this);
			sourceCombos[index].setOpaque(false);
			// The style fields report to the owner's documentListener, not to actionPerformed.
			sourceFields[index]
					= TextFields.newTextField
					(group.owner.documentListener);
			prefixLabels[index]
					= new JLabel("style=\"");
			suffixLabels[index]
					= new JLabel("\"");
		}
		
		final CellConstraints cc = new CellConstraints();
		// Fifteen rows: each slot takes a check box row, a 5dlu gap and an input row, and slots
		// are separated by 10dlu, with no gap after the last. The columns are a 10dlu indent,
		// combo, 5dlu gap, prefix label, growing field and suffix label.
		final FormLayout optionsLayout = new FormLayout
				("10dlu, p, 5dlu, p, p:g, p",
				"p, 5dlu, p, 10dlu," +
				"p, 5dlu, p, 10dlu," +
				"p, 5dlu, p, 10dlu," +
				"p, 5dlu, p");
		final JPanel optionsPanel = new JPanel(optionsLayout);
		optionsPanel.setOpaque(false);
		
		// four rows per source: check box, gap, then combo and style input
		for (int index = 0; index < 4; index ++) {
			// Each slot's first row is index * 4 + 1. Example: slots 0 to 3 start at rows 1, 5, 9
			// and 13, and their combo and style inputs sit two rows lower, at 3, 7, 11 and 15.
			final int row = (index << 2) + 1;
			// The check box spans all six columns, so it starts left of the indented inputs below
			// it.
			optionsPanel.add
					(sourceCheckBoxes[index], cc.xyw(1, row, 6));
			optionsPanel.add
					(sourceCombos[index], cc.xy(2, row + 2));
			optionsPanel.add
					(prefixLabels[index], cc.xy(4, row + 2));
			optionsPanel.add
					(sourceFields[index], cc.xy(5, row + 2));
			optionsPanel.add
					(suffixLabels[index], cc.xy(6, row + 2));
		}
		
		final FormLayout panelLayout
				= new FormLayout("p:g", "p, p");
		panel.setLayout(panelLayout);
		panel.add(descriptionPane, cc.xy(1, 1));
		panel.add(optionsPanel, cc.xy(1, 2));
	}
	
	private void updateEnabledState() {
		for (int index = 4; index-- > 0;) {
			// Each slot is enabled on its own, from its own check box only.
			final boolean enabled = sourceCheckBoxes[index].isSelected();
			TextFields.setComponentEnabled(sourceCombos[index], enabled);
			// the style input only applies when a mode other than the first is chosen
			final boolean styleEnabled
					= enabled && sourceCombos[index].getSelectedIndex() != 0;
			TextFields.setComponentEnabled(prefixLabels[index], styleEnabled);
			TextFields.setComponentEnabled(suffixLabels[index], styleEnabled);
			TextFields.setComponentEnabled(sourceFields[index], styleEnabled);
		}
	}
	
	@Override
	protected final void saveSettings
			(final Profile profile) {
		for (int index = 4; index-- > 0;) {
			// The Profile arrays are written at indices 0 to 3, so each must hold at least four
			// elements.
			profile.markSourceEnabled[index]
					= sourceCheckBoxes[index].isSelected();
			profile.markSourceModes[index]
					= sourceCombos[index].getSelectedIndex();
			profile.markSourceStyles[index]
					= TextFields.getTrimmedText(sourceFields[index]);
		}
		
		// The marker source styles are rebuilt only after all four slots are written.
		profile.updateMarkSourceCss();
	}
	
	@Override
	protected final void loadSettings
			(final Profile profile) {
		for (int index = 4; index-- > 0;) {
			sourceCheckBoxes[index]
					.setSelected(profile.markSourceEnabled[index]);
			// Each markSourceModes value must be a valid index for the two-entry combo.
			// JComboBox.setSelectedIndex throws IllegalArgumentException below -1 or at 2 and
			// above.
			sourceCombos[index]
					.setSelectedIndex(profile.markSourceModes[index]);
			sourceFields[index]
					.setText(profile.markSourceStyles[index]);
		}
		
		// Runs after the loop so it reads every slot's freshly loaded check box and combo.
		updateEnabledState();
	}
	
	@Override
	public final boolean isModified
			(final Profile profile) {
		final Profile pendingProfile
				= ((SurfSetDialog) group.owner).currentSet;
		// Reset first so a true left from an earlier call cannot survive. The loop stops at the
		// first slot that differs.
		changed = false;
		for (int index = 4; index-- > 0;) {
			if (pendingProfile.markSourceEnabled[index]
					!= profile.markSourceEnabled[index]
					|| pendingProfile.markSourceModes[index]
					!= profile.markSourceModes[index]
					|| GroupNode.spacer.stringDiffers
							(pendingProfile.markSourceStyles[index],
							profile.markSourceStyles[index])) {
				changed = true;
				break;
			}
		}
		
		return changed;
	}
	
	@Override
	public final void loadContent() {
		// Only applies message keys and field texts, so buildPanel must already have filled the
		// arrays.
		buttonFactory.setTextComponentKey
				(descriptionPane, 924);
		buttonFactory.setButtonKey
				(sourceCheckBoxes[3], 920);
		buttonFactory.setButtonKey
				(sourceCheckBoxes[2], 918);
		buttonFactory.setButtonKey
				(sourceCheckBoxes[1], 916);
		buttonFactory.setButtonKey
				(sourceCheckBoxes[0], 914);
		buttonFactory.setTextFieldText
				(sourceFields[3], "style");
		buttonFactory.setTextFieldText
				(sourceFields[2], "style");
		buttonFactory.setTextFieldText
				(sourceFields[1], "style");
		buttonFactory.setTextFieldText
				(sourceFields[0], "style");
	}

	@Override
	public final int getTitleId() {
		return 926;
	}

	@Override
	public final Object getHelpTarget() {
		return "markerSource";
	}

	@Override
	public final String toString() {
		return Messages.getMessage(927);
	}

	@Override
	public final int getTooltipId() {
		return 925;
	}

}
