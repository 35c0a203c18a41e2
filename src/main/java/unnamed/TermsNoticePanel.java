/*
 * Shows an HTML terms notice formatted with the edition name. On getSize2 it asks one confirmation
 * dialog and returns -2 until the second option is chosen. It then sets accepted and returns 35 on
 * this and every later call without asking again.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class TermsNoticePanel extends SettingsPanel
{
    private JEditorPane noticePane;
    private boolean accepted = false;

    TermsNoticePanel(final AssistantFrame assistantFrame) {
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
        return 33;
    }

    @Override
    public final int getSize2() {
        if (!this.accepted) {
            final String[] array = new String[] { Messages.getMessage(438), Messages.getMessage(437) };
            // Key 433 is the same one refreshText sets as the status.
            if (TermsNoticePanel.strings.showOptionsByKey(this, 433, 431, array, 0) != array[1]) {
                return -2;
            }
            this.accepted = true;
        }
        return 35;
    }

    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 433);
        // The edition is passed as the message argument, so the terms text follows
        // AppFeatures.edition.
        final String formatMessage = Messages.formatMessage(432, AppFeatures.edition);
        TermsNoticePanel.strings.setTextComponentText(this.noticePane, formatMessage, null);
    }
}
