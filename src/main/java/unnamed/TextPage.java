/*
 * Shows one HTML pane with message 429 and sets status 430. It uses the same help and title value
 * 442 as the options page. getCapacity returns 34, getSize2 returns 38 or 39 depending on
 * dialogMode, and stop moves focus to the close button.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class TextPage extends SettingsPanel {
    private JEditorPane contentPane;
    
    TextPage(final AssistantFrame owner) {
        super(owner);
        this.contentPane = new HtmlPane();
        this.owner.setAccessibleParent2(this.contentPane);
        this.setLayout(new FormLayout("p", "p"));
        final CellConstraints cc = new CellConstraints();
        this.add(this.contentPane, cc.xy(1, 1));
    }
    
    @Override
    public final void stop() {
        this.owner.closeButton.grabFocus();
    }
    
    @Override
    public final int getHelpId() {
        return 442;
    }
    
    @Override
    public final int getTitleId() {
        return 442;
    }
    
    @Override
    public final int getCapacity() {
        return 34;
    }
    
    @Override
    public final int getSize2() {
        return this.owner.navigator.dialogMode ? 38 : 39;
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 430);
        this.strings.setTextComponentKey(this.contentPane, 429);
    }
}
