/*
 * Wizard page with one HTML pane whose message carries a link into the download documentation.
 * Next is disabled, and stop moves focus to the owner's close button.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class DonePanel extends SettingsPanel {
	private JEditorPane doneText = new HtmlPane(560);

	DonePanel(AssistantFrame winConfig) {
		super(winConfig);
		owner.setAccessibleParent2(doneText);
		setLayout(new FormLayout("p", "p, 10dlu"));
		CellConstraints layoutHelper = new CellConstraints();
		add(doneText, layoutHelper.xy(1, 1));
	}

	@Override
	public final void stop() {
		owner.closeButton.grabFocus();
	}

	@Override
	public final int getSize2() {
		return 3;
	}

	@Override
	public final int getCapacity() {
		return -2;
	}

	@Override
	public final boolean isEnabledForNext() {
		return false;
	}

	@Override
	protected final void refreshText() {
		owner.setStatus(-1, 562);
		// The link's href is the resolved documentation URL, and its visible text ends with
		// AppFeatures.versionName followed by /Installation.html. The StringBuilder itself is
		// passed as the format argument.
		strings.setTextComponentText(doneText, Messages.formatMessage(561,
				new StringBuilder(150).append("<a href='").append(theme.resolveDocumentationUrl(Config.DOWNLOAD, null))
						.append("'>MM3-WebAssistant").append(AppFeatures.versionName).append("/Installation.html</a>")),
				null);
	}
}
