/*
 * Lets the user pick a font size from a combo box. buildPanel creates the combo and lays it out.
 * loadFromSettings and saveToSettings copy the choice between the combo's IntComboModel and a
 * Settings2. handleInput compares the choice with the helpViewer value to mark the page as
 * changed.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

final class FontPage extends PagePanel implements Localized {
    private NavigationPage owner;

    private JLabel fontLabel;
    private JComboBox fontCombo;

    FontPage(NavigationPage panel) {
        super(panel);
        owner = panel;
    }

    @Override
    public final void buildPanel() {
        fontLabel = new JLabel();
        // The model offers FONT_SIZES and starts at helpViewer.fontSize, and every selection
        // change fires the owner's refreshListener.
        fontCombo = new JComboBox<>(new IntComboModel(FONT_SIZES, helpViewer.fontSize));
        fontCombo.addActionListener(owner.owner.refreshListener);
        fontCombo.setOpaque(false);
        TextFields.setAccessibleParent3(fontCombo, fontLabel);

        // The columns are the label, a 4dlu gap, the combo and a growing filler, and the
        // description spans all four in row 1.
        FormLayout layout = new FormLayout("p, 4dlu, p, p:g", "p, p");
        panel.setLayout(layout);

        CellConstraints cc = new CellConstraints();

        panel.add(descriptionPane, cc.xyw(1, 1, 4));
        panel.add(fontLabel, cc.xy(1, 2));
        panel.add(fontCombo, cc.xy(3, 2));
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        // The int comes from the model's selected field, not from the combo's selected item.
        settings.fontSize = ((IntComboModel)fontCombo.getModel()).selected;
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        ((IntComboModel)fontCombo.getModel()).selectValue(settings.fontSize);
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // The result is both returned and kept in the inherited selected field, and it is true
        // only when the sizes differ.
        return selected = (helpViewer.fontSize != settings.fontSize);
    }

    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 639);
        buttonFactory.setLabelText(fontLabel, 638);
    }

    @Override
    public final int getTitleId() {
        return 640;
    }

    @Override
    public final int getTooltipId() {
        return 640;
    }

    @Override
    public final Object getHelpTarget() {
        return "font";
    }
}
