/*
 * Shows one HTML pane with a message built from an edition-dependent suffix, the proxy host, the
 * port and the version name. Before getSize2 returns 28 the first time, it asks the user to
 * confirm through a two-button dialog.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class ConfirmPage extends SettingsPanel {
    private JEditorPane infoPane;
    private boolean confirmed;
    
    ConfirmPage(final AssistantFrame owner) {
        super(owner);
        this.confirmed = false;
        this.infoPane = new HtmlPane(-1);
        this.owner.setAccessibleParent2(this.infoPane);
        this.setLayout(new FormLayout("p", "p"));
        final CellConstraints cc = new CellConstraints();
        this.add(this.infoPane, cc.xy(1, 1));
    }
    
    @Override
    public final void stop() {
    }
    
    @Override
    public final int getCapacity() {
        return 18;
    }
    
    @Override
    public final int getSize2() {
        // confirmed is set only when the dialog returns the second button, and after that later
        // calls return 28 directly. Any other answer returns -2 and leaves the flag false, so the
        // dialog appears again on the next call.
        if (!this.confirmed) {
            final String[] buttons = { Messages.getMessage(459), Messages.getMessage(458) };
            if (this.strings.showOptionsByKey(this, 461, 460, buttons, 0) != buttons[1]) {
                return -2;
            }
            this.confirmed = true;
        }
        return 28;
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 464);
        this.strings.setTextComponentText(this.infoPane, Messages.formatMessageArgs(463, new String[] { AppFeatures.registration.isEdition(4) ? ", HTTPS" : "", AppConfig.instance.proxyHost, Integer.toString(AppConfig.instance.proxyPort), AppFeatures.versionName }), null);
    }
    
    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] { Config.BROWSER_PROXY_CONFIGURATION };
    }
}
