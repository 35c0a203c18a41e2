/*
 * Shows an HTML summary built from the proxy address and version name. On the first getSize2 call
 * it asks for confirmation through a two-button dialog with key 441, which refreshText also uses
 * for the status. Once confirmed, it returns 33.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class SummaryPage extends SettingsPanel {
    private JEditorPane summaryPane;
    private boolean confirmed;
    
    SummaryPage(final AssistantFrame owner) {
        super(owner);
        this.confirmed = false;
        this.summaryPane = new HtmlPane(-1);
        this.owner.setAccessibleParent2(this.summaryPane);
        this.setLayout(new FormLayout("p", "p"));
        final CellConstraints cc = new CellConstraints();
        this.add(this.summaryPane, cc.xy(1, 1));
    }
    
    @Override
    public final void stop() {
    }
    
    @Override
    public final int getCapacity() {
        return 31;
    }
    
    @Override
    public final int getSize2() {
        if (!this.confirmed) {
            final String[] buttons = { Messages.getMessage(438), Messages.getMessage(437) };
            // Only the second button sets confirmed. Any other answer returns -2, and the question
            // is asked again on the next call.
            if (this.strings.showOptionsByKey(this, 441, 439, buttons, 0) != buttons[1]) {
                return -2;
            }
            this.confirmed = true;
        }
        return 33;
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 441);
        this.strings.setTextComponentText(this.summaryPane, Messages.formatMessageArgs(440, new String[] { AppConfig.instance.getProxyAddress(), AppFeatures.versionName }), null);
    }
}
