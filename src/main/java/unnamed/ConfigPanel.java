/*
 * Wizard page holding one HTML pane, whose message is formatted with the theme's proxy address.
 * Moving on asks for confirmation once, then returns page 30 or 31 depending on
 * AppFeatures.featureEnabled.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class ConfigPanel extends SettingsPanel {
	private JEditorPane configText;
	/**
	 * Set after the first confirmed dialog, so later calls to getSize2 skip the question.
	 */
	private boolean configLoaded = false;

	ConfigPanel(AssistantFrame winConfig) {
		super(winConfig);
		configText = new HtmlPane(-2);
		owner.setAccessibleParent2(configText);
		setLayout(new FormLayout("p", "p"));
		CellConstraints layoutHelper = new CellConstraints();
		add(configText, layoutHelper.xy(1, 1));
	}

	@Override
	public final void stop() {
		// nothing
	}

	@Override
	protected final String[][] getExtraStrings() {
		return new String[][] { Config.STANDALONE };
	}

	@Override
	public final int getCapacity() {
		return 27;
	}

	@Override
	public final int getSize2() {
		if (!configLoaded) {
			String[] options = { Messages.getMessage(438), Messages.getMessage(437) };
			// The answer is compared by reference with options[1]; any other result returns -2 and
			// leaves configLoaded false, so the dialog is shown again next time.
			if (strings.showOptionsByKey(this, 457, 455, options, 0) != options[1]) {
				return -2;
			}
			configLoaded = true;
		}
		return AppFeatures.featureEnabled ? 30 : 31;
	}

	@Override
	protected final void refreshText() {
		owner.setStatus(-1, 457);
		strings.setTextComponentText(configText, Messages.formatMessage(456, theme.getProxyAddress()), null);
	}
}
