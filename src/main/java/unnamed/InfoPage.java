/*
 * Shows one HTML pane with message 495 when registration.isEdition(1) holds and 496 otherwise,
 * formatted with the license. The same check makes getCapacity return 9 or 10. getSize2 always
 * returns 16, and stop does nothing.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class InfoPage extends SettingsPanel {
    private JEditorPane infoPane;
    
    InfoPage(final AssistantFrame owner) {
        super(owner);
        this.infoPane = new HtmlPane();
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
        return (!AppFeatures.registration.isEdition(1)) ? 10 : 9;
    }
    
    @Override
    public final int getSize2() {
        return 16;
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 497);
        this.strings.setTextComponentText(this.infoPane, Messages.formatMessage(AppFeatures.registration.isEdition(1) ? 495 : 496, AppFeatures.registration.getLicense()), null);
    }
}
