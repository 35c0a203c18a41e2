/*
 * Holds one check box for the javaScriptEnabled flag of Settings2. The box is filled from a
 * Settings2 and written back to it. handleInput marks the page as changed when the flag differs
 * from the helpViewer's.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;

final class JavaScriptPage extends PagePanel implements Localized {
    private NavigationPage owner;

    private JCheckBox javaScriptBox;

    JavaScriptPage(NavigationPage panel) {
        super(panel);
        owner = panel;
    }

    @Override
    public final void buildPanel() {
        // Each toggle of the box fires the owner's refreshListener.
        javaScriptBox = TextFields.newCheckBox(owner.owner.refreshListener);

        // There is one column with two rows: the description sits above the check box.
        FormLayout layout = new FormLayout("p", "p, p");
        panel.setLayout(layout);

        CellConstraints cc = new CellConstraints();

        panel.add(descriptionPane, cc.xy(1, 1));
        panel.add(javaScriptBox, cc.xy(1, 2));
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        settings.javaScriptEnabled = javaScriptBox.isSelected();
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        javaScriptBox.setSelected(settings.javaScriptEnabled);
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // The comparison is returned and also stored in the inherited selected field.
        return selected = (helpViewer.javaScriptEnabled != settings.javaScriptEnabled);
    }

    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 642);
        buttonFactory.setButtonKey(javaScriptBox, 641);
    }

    @Override
    public final int getTitleId() {
        return 643;
    }

    @Override
    public final int getTooltipId() {
        return 643;
    }

    @Override
    public final Object getHelpTarget() {
        return "javaScript";
    }
}
