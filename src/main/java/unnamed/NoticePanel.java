/*
 * Shows an HTML notice and, each time getSize2 runs, asks up to two confirmation dialogs in turn.
 * Each dialog answered with the second option sets its flag, so it is not asked again. getSize2
 * returns -2 until both flags are set and 31 afterwards. refreshText sets acknowledged when
 * KeyVerifyStep.verifyKey() succeeds, which skips the second dialog and switches the notice text.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class NoticePanel extends SettingsPanel
{
    private JEditorPane noticePane;
    private boolean accepted = false;
    private boolean acknowledged = false;

    NoticePanel(final AssistantFrame assistantFrame) {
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
        return 29;
    }

    @Override
    public final int getSize2() {
        if (!this.accepted) {
            final String[] array = new String[] { Messages.getMessage(438), Messages.getMessage(437) };
            // Only the second option string counts as agreement; any other result returns -2 and
            // leaves accepted false.
            if (NoticePanel.strings.showOptionsByKey(this, 454, 451, array, 0) != array[1]) {
                return -2;
            }
            this.accepted = true;
        }
        if (!this.acknowledged) {
            final String[] array3 = new String[] { Messages.getMessage(438), Messages.getMessage(437) };
            if (NoticePanel.strings.showOptionsByKey(this, 454, 450, array3, 0) != array3[1]) {
                return -2;
            }
            this.acknowledged = true;
        }
        return 31;
    }

    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 454);
        // A successful key check counts as acknowledgement, so the second dialog is never shown
        // and message 453 replaces 452.
        if (KeyVerifyStep.verifyKey()) {
            this.acknowledged = true;
        }
        // The documentation URL both fills message 452 or 453 and is passed as the extra argument
        // to setTextComponentText.
        final String lookup = NoticePanel.theme.resolveDocumentationUrl(Config.EVALUATION, null);
        final int n = this.acknowledged ? 453 : 452;
        NoticePanel.strings.setTextComponentText(this.noticePane, Messages.formatMessage(n, lookup), lookup);
    }

    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] { Config.EVALUATION };
    }
}
