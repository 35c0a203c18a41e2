/*
 * Shows an HTML privacy notice built from the edition and the support host. On getSize2 it asks
 * one confirmation dialog and returns -2 until the dialog is answered with the second option. It
 * then sets accepted and returns 34; accepted never resets, so later calls skip the dialog.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class PrivacyNoticePanel extends SettingsPanel
{
    private JEditorPane noticePane;
    private boolean accepted = false;

    PrivacyNoticePanel(final AssistantFrame assistantFrame) {
        super(assistantFrame);
        this.noticePane = new HtmlPane(-2);
        assistantFrame.setAccessibleParent2(this.noticePane);
        this.setLayout(new FormLayout("p", "p"));
        final CellConstraints cellConstraints = new CellConstraints();
        this.add(this.noticePane, cellConstraints.xy(1, 1));
    }

    @Override
    public final void stop() { }

    @Override
    public final int getCapacity() {
        return 32;
    }

    @Override
    public final int getSize2() {
        if (!this.accepted) {
            final String[] array = new String[] { Messages.getMessage(438), Messages.getMessage(437) };
            if (PrivacyNoticePanel.strings.showOptionsByKey(this, 436, 434, array, 0) != array[1]) {
                return -2;
            }
            this.accepted = true;
        }
        return 34;
    }

    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 436);
        // The first argument is "private/" only when AppFeatures.edition equals "private",
        // otherwise empty; calling equals on the literal also copes with a null edition.
        final String formatMessageArgs = Messages.formatMessageArgs(435, new String[] {"private".equals(AppFeatures.edition) ? "private/" : "", PrivacyNoticePanel.theme.getSupportHost()});
        PrivacyNoticePanel.strings.setTextComponentText(this.noticePane, formatMessageArgs, null);
    }
}
