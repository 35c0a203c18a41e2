/*
 * Wizard page that offers a default choice and four tool modes (indexer, update, mirror, convert)
 * as radio buttons labelled from message keys. stop preselects a mode from session property keys
 * when AppFeatures.featureEnabled is on. getExtraStrings maps the chosen button to Config string
 * arrays. getSize2 returns 21 for the default button; otherwise it starts the matching tool thread
 * with the session properties and returns 39.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class ModeChoicePanel2 extends SettingsPanel {
	private JEditorPane descriptionText;
	private JRadioButton indexerButton;
	private JRadioButton updateButton;
	private JRadioButton defaultButton;
	private JRadioButton mirrorButton;
	private JRadioButton standaloneButton;
	private JRadioButton convertButton;
	/**
	 * Created only when AppFeatures.advancedMode is set; refreshText checks for null before using
	 * it.
	 */
	private TitledPanel extraPanel = null;
	private JEditorPane extraText = null;

	ModeChoicePanel2(AssistantFrame winConfig) {
		super(winConfig);

		descriptionText = new HtmlPane();

		indexerButton = new JRadioButton("", false);
		updateButton = new JRadioButton("", false);
		mirrorButton = new JRadioButton("", false);
		convertButton = new JRadioButton("", false);
		standaloneButton = new JRadioButton("", false);

		defaultButton = new JRadioButton("", true);
		defaultButton.grabFocus();

		indexerButton.setOpaque(false);
		updateButton.setOpaque(false);
		mirrorButton.setOpaque(false);
		convertButton.setOpaque(false);
		standaloneButton.setOpaque(false);
		defaultButton.setOpaque(false);

		// The group makes the grouped buttons exclusive; defaultButton starts as the selected one.
		ButtonGroup modeGroup;
		(modeGroup = new ButtonGroup()).add(indexerButton);
		modeGroup.add(updateButton);
		modeGroup.add(mirrorButton);
		modeGroup.add(convertButton);
		modeGroup.add(defaultButton);

		owner.setAccessibleParent2(descriptionText);
		setAccessibleParentOf(indexerButton, descriptionText);
		setAccessibleParentOf(updateButton, descriptionText);
		setAccessibleParentOf(mirrorButton, descriptionText);
		setAccessibleParentOf(convertButton, descriptionText);
		setAccessibleParentOf(standaloneButton, descriptionText);
		setAccessibleParentOf(defaultButton, descriptionText);

		CellConstraints layoutHelper = new CellConstraints();
		FormLayout layoutConfig;
		// Thirteen rows: the description is in row 1, the four tool buttons in rows 3, 5, 7 and 9,
		// rows 11 and 12 have zero height, and the default button is in row 13.
		setLayout(layoutConfig = new FormLayout("f:p:g",
				"p, 10dlu, p, 10dlu, p, 10dlu, p, 10dlu, p, 10dlu, 0px, 0px,p"));
		add(indexerButton, layoutHelper.xy(1, 3));
		add(updateButton, layoutHelper.xy(1, 5));
		add(mirrorButton, layoutHelper.xy(1, 7));
		add(convertButton, layoutHelper.xy(1, 9));
		add(descriptionText, layoutHelper.xy(1, 1));
		add(defaultButton, layoutHelper.xy(1, 13));
		if (AppFeatures.advancedMode) {
			// The three appended rows make rows 14 to 16, so the extra panel lands in row 15
			// between the two gaps.
			layoutConfig.appendRow(RowSpec.decode("10dlu"));
			layoutConfig.appendRow(RowSpec.decode("p"));
			layoutConfig.appendRow(RowSpec.decode("3dlu"));
			extraText = new HtmlPane();
			(extraPanel = new TitledPanel(new FormLayout("p:g", "p"))).add(extraText, layoutHelper.xy(1, 1));
			add(extraPanel, layoutHelper.xy(1, 15));
			owner.setAccessibleParent2(extraPanel);
			setAccessibleParentOf(extraText, extraPanel);
		}
		defaultButton.grabFocus();
	}

	@Override
	protected final String[][] getExtraStrings() {
		// Buttons are tested in the order indexer, update, mirror, convert; the indexer case adds
		// a second array holding index, and with none of them selected the result is
		// Config.DOWNLOAD.
		return indexerButton.isSelected() ? new String[][] { Config.SEARCH, new String[] { "index" } }
				: updateButton.isSelected() ? new String[][] { Config.UPDATE }
						: mirrorButton.isSelected() ? new String[][] { Config.MIRROR }
								: convertButton.isSelected() ? new String[][] { Config.CONVERT }
										: new String[][] { Config.DOWNLOAD }; // default
	}

	@Override
	public final void stop() {
		PropertyMap sessionConfig = owner.navigator.properties;
		defaultButton.grabFocus();
		boolean featureOn = AppFeatures.featureEnabled;
		// All tool buttons are enabled or disabled together by the feature flag.
		setEnabledSafely(indexerButton, featureOn);
		setEnabledSafely(updateButton, featureOn);
		setEnabledSafely(mirrorButton, featureOn);
		setEnabledSafely(convertButton, featureOn);
		setEnabledSafely(standaloneButton, featureOn);
		if (featureOn) {
			// The first matching key wins, in the order indexer, update, mirror, convert.
			if (sessionConfig.containsKey("indexer")) {
				indexerButton.setSelected(true);
				indexerButton.grabFocus();
			} else if (sessionConfig.containsKey("update")) {
				updateButton.setSelected(true);
				updateButton.grabFocus();
			} else if (sessionConfig.containsKey("mirror")) {
				mirrorButton.setSelected(true);
				mirrorButton.grabFocus();
			} else if (sessionConfig.containsKey("convert")) {
				convertButton.setSelected(true);
				convertButton.grabFocus();
			}
		}
		// If a tool button is already selected, whether by a session key or by an earlier choice,
		// the owner's close button is clicked. If defaultButton is still selected and the feature
		// is on, the indexer button is selected instead, with no click. With the feature off,
		// nothing changes.
		if (defaultButton.isSelected()) {
			if (featureOn) {
				indexerButton.setSelected(true);
				indexerButton.grabFocus();
			}
		} else {
			owner.closeButton.doClick();
		}
	}

	@Override
	protected final void refreshText() {
		owner.setStatus(-1, 471);
		strings.setTextComponentKey(descriptionText, 470);
		strings.setButtonKey(indexerButton, 469);
		strings.setButtonKey(updateButton, 468);
		strings.setButtonKey(mirrorButton, 467);
		strings.setButtonKey(convertButton, 466);
		strings.setButtonKey(defaultButton, 465);
		if (extraPanel != null) {
			extraPanel.setTitle(779, 779);
			// The value of getNextPageId serves as the message key for the extra text.
			strings.setTextComponentKey(extraText, getNextPageId());
		}
	}

	@Override
	public final boolean isEnabledForNext() {
		return false;
	}

	@Override
	public final int getCapacity() {
		return -2;
	}

	@Override
	public final int getSize2() {
		// The default choice starts no thread.
		if (defaultButton.isSelected()) {
			return 21;
		}
		ModeChoicePanel2 modePanel = this;
		PropertyMap sessionConfig = owner.navigator.properties;
		if (modePanel.indexerButton.isSelected()) {
			// Each tool thread gets an empty name and the same session properties; 39 is returned
			// right after start, without waiting for the thread.
			new IndexerThread("", sessionConfig).start();
		} else if (modePanel.convertButton.isSelected()) {
			new ConvertThread("", sessionConfig).start();
		} else if (modePanel.updateButton.isSelected()) {
			new UpdateThread("", sessionConfig).start();
		} else if (modePanel.mirrorButton.isSelected()) {
			new MirrorThread("", sessionConfig).start();
		}
		return 39;
	}
}
