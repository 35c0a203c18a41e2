/*
 * Page with one numeric field, seeded from theme.adminPort, under an info pane and a label. The
 * field's document reports edits to a FieldChangeListener built on this page. discard() marks the
 * page complete while the field holds non-empty text. getSize2() writes the field's integer value
 * into theme.adminPort, passing 8888 as the alternative, saves the options and returns 24.
 * getCapacity() returns 25.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class LicenseKeyPage extends SettingsPanel implements Logger {
    private JEditorPane infoPane = new HtmlPane();
    private JLabel label;
    private JTextField keyField;

    /**
     * Last known completeness. discard() compares against it so that the owner's buttons refresh
     * only when the state flips.
     */
    private boolean validKey;

    @Override
    public final void stop() {
        discard();

        // discard() runs first so the buttons match the field's current text before it takes
        // focus.
        keyField.grabFocus();
    }

    @Override
    public final int getCapacity() {
        return 25;
    }

    @Override
    public final boolean isComplete() {
        return validKey;
    }

    @Override
    public final int getSize2() {
        // The port is written and saved only on this path; leaving through getCapacity() keeps
        // theme unchanged.
        theme.adminPort = ((IntegerDocument) keyField.getDocument()).getIntValueOr(8888);

        new OptionsHandler().saveOptions(theme);

        return 24;
    }

    @Override
    public final void discard() {
        boolean valid = validKey;

        validKey = TextFields.getNonEmptyText(keyField) != null;

        if (validKey != valid) owner.updateButtonStates();
    }

    @Override
    protected final void refreshText() {
        owner.setStatus(-1, 747);

        strings.setTextComponentKey(infoPane, 745);
        strings.setLabelText(label, 749);
        strings.setTextFieldKeys(keyField, -1, 749);
    }

    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] {Config.PROTOCOL_HTTPS, {"https"}};
    }

    LicenseKeyPage(AssistantFrame theOwner) {
        super(theOwner);

        FieldChangeListener listener = new FieldChangeListener(this);

        keyField = TextFields.newTextFieldDocument(new IntegerDocument(theme.adminPort), null, 5);
        keyField.getDocument().addDocumentListener(listener);

        label = new JLabel();

        label.setForeground(Color.BLACK);
        label.addMouseListener(new FieldFocusListener(keyField));

        owner.setAccessibleParent2(infoPane);

        setAccessibleParentOf(label, infoPane);
        setAccessibleParentOf(keyField, infoPane);

        CellConstraints constraints = new CellConstraints();

        // Two columns 3dlu apart: the info pane spans row 1, and the label and field share row 3
        // below a 15dlu gap.
        setLayout(new FormLayout("p, 3dlu, p:g", "p, 15dlu, p"));

        add(infoPane, constraints.xyw(1, 1, 3));
        add(label, constraints.xy(1, 3));
        add(keyField, constraints.xy(3, 3));
    }
}
