/*
 * Wizard page with an HTML text that links to the configuration documentation, plus a checkbox.
 * Leaving the page asks for confirmation, and a ticked box writes an ini with cryptoInfo 2 before
 * page 38 is returned.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

final class HelpPanel extends SettingsPanel {
	private JEditorPane helpText = new HtmlPane(-2);
	private JCheckBox acceptCheckBox = new JCheckBox();

	HelpPanel(AssistantFrame winConfig) {
		super(winConfig);
		acceptCheckBox.setOpaque(false);
		owner.setAccessibleParent2(helpText);
		setLayout(new FormLayout("p", "p, 10dlu, p:g, p,  5dlu"));
		CellConstraints layoutHelper = new CellConstraints();
		add(helpText, layoutHelper.xy(1, 1));
		add(acceptCheckBox, layoutHelper.xy(1, 4));
	}

	@Override
	public final boolean isEnabledForNext() {
		// Next is enabled only while the navigator holds a page at index 4.
		return owner.navigator.pages[4] != null;
	}

	@Override
	public final void stop() {
		// nothing
	}

	@Override
	protected final String[][] getExtraStrings() {
		return new String[][] { Config.CONFIGURATION };
	}

	@Override
	public final int getCapacity() {
		return 4;
	}

	@Override
	public final int getSize2() {
		String[] options = { Messages.getMessage(438), Messages.getMessage(437) };
		// Any answer other than options[1] returns -2 and writes nothing.
		if (strings.showOptionsByKey(this, 449, 450, options, 0) != options[1]) {
			return -2;
		}
		// Storing cryptoInfo 2 matters to KeyVerifyStep, which returns 37 after a failed key check
		// only when the loaded cryptoInfo is not 2.
		if (acceptCheckBox.isSelected()) {
			CryptoConfig cfg;
			(cfg = new CryptoConfig()).cryptoInfo = 2;
			cfg.createIni();
		}
		return 38;
	}

	@Override
	protected final void refreshText() {
		owner.setStatus(-1, 449);
		String settingsUrl = theme.resolveDocumentationUrl(Config.CONFIGURATION, null);
		// settingsUrl is used twice: as the format argument of message 448 and as the third
		// argument of setTextComponentText.
		strings.setTextComponentText(helpText, Messages.formatMessage(448, settingsUrl), settingsUrl);
		strings.setButtonKey(acceptCheckBox, 447);
	}
}
