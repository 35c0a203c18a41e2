/*
 * Shows a description pane, a centered button and a notes pane, and the button's BrowseListener
 * navigates with the value 32. getCapacity returns 30 or 29 depending on featureEnabled, and
 * getSize2 returns 38 in dialog mode and 39 otherwise. Help and title both use 442, and stop moves
 * focus to the close button.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;

final class OptionsPage extends SettingsPanel {
    private JEditorPane descriptionPane;
    private JEditorPane notesPane;
    private JButton browseButton;
    
    OptionsPage(final AssistantFrame owner) {
        super(owner);
        this.descriptionPane = new HtmlPane();
        this.browseButton = TextFields.newButton(new BrowseListener(this));
        this.notesPane = new HtmlPane();
        this.owner.setAccessibleParent2(this.descriptionPane);
        setAccessibleParentOf(this.browseButton, this.descriptionPane);
        this.owner.setAccessibleParent2(this.notesPane);
        // The two growing side columns share spare width equally, which keeps the button in the
        // middle column centered.
        this.setLayout(new FormLayout("p:g, p, p:g", "p, 10dlu, p, 30dlu, p"));
        final CellConstraints cc = new CellConstraints();
        this.add(this.descriptionPane, cc.xyw(1, 1, 3));
        this.add(this.browseButton, cc.xy(2, 3));
        this.add(this.notesPane, cc.xyw(1, 5, 3));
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
        return AppFeatures.featureEnabled ? 30 : 29;
    }
    
    @Override
    public final int getSize2() {
        // dialogMode is read on each call, unlike pages that copy it when they are built.
        return this.owner.navigator.dialogMode ? 38 : 39;
    }
    
    @Override
    protected final void refreshText() {
        this.owner.setStatus(-1, 446);
        this.strings.setTextComponentKey(this.descriptionPane, 445);
        this.strings.setButtonKey(this.browseButton, 444);
        this.strings.setTextComponentKey(this.notesPane, 443);
    }
}
