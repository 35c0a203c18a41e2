/*
 * Page offering three registration routes as radio buttons under an HTML details pane. On stop()
 * it reads the result that LoadingPage at pages[11] left. A non-Integer result is shown as error
 * details through message 501, inside message 502 with "private" or "professional" by edition.
 * getSize2 maps the options to 11, 13 and 16. Activating a pane link selects the third option.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class RegistrationChoicePage extends SettingsPanel {
    private String details = null;
    private JEditorPane detailsPane = new HtmlPane(-2);

    private JRadioButton option;
    private JRadioButton option2;
    JRadioButton linkOption;

    @Override
    public final void stop() {
        // Cleared on every stop(), so an earlier error is not shown again when the new result is
        // an Integer.
        details = null;

        LoadingPage page = (LoadingPage) owner.navigator.pages[11];

        Object result = page.result;

        // A null result skips refreshText, so the pane keeps the text from its last refresh.
        if (result != null) {
            if (!(result instanceof Integer)) details = result.toString();

            refreshText();
        }

        // Focus goes to whichever of the first two options is selected; with linkOption selected
        // nothing is focused.
        if (option.isSelected())
            option.grabFocus();
        else if (option2.isSelected())
            option2.grabFocus();
    }

    @Override
    public final int getCapacity() {
        return AppFeatures.registration.isEdition(1) ? 9 : 10;
    }

    @Override
    public final int getSize2() {
        if (option.isSelected()) return 11;

        if (option2.isSelected()) return 13;

        if (linkOption.isSelected()) return 16;

        // Reached only when no option is selected; the group starts with option selected.
        return -2;
    }

    @Override
    protected final void refreshText() {
        owner.setStatus(-2, 503);

        // Message 501 is inserted only when an error was captured; otherwise an empty string fills
        // that slot.
        strings.setTextComponentText(
            detailsPane,
            Messages.formatMessageArgs(
                502,
                new Object[] {
                    details != null ? Messages.formatMessage(501, details) : "",
                    AppFeatures.registration.isEdition(1) ? "private" : "professional"
                }
            ),
            null
        );

        strings.setButtonKey(option2, 499);
        strings.setButtonKey(option, 500);
        strings.setButtonKey(linkOption, 498);
    }

    RegistrationChoicePage(AssistantFrame theOwnerPanel) {
        super(theOwnerPanel);

        detailsPane.addHyperlinkListener(new HyperlinkSelectListener(this));

        option = new JRadioButton("", true);
        option.setOpaque(false);

        option2 = new JRadioButton("", false);
        option2.setOpaque(false);

        linkOption = new JRadioButton("", false);
        linkOption.setOpaque(false);

        owner.setAccessibleParent2(detailsPane);

        setAccessibleParentOf(option, detailsPane);
        setAccessibleParentOf(option2, detailsPane);
        setAccessibleParentOf(linkOption, detailsPane);

        ButtonGroup group;

        (group = new ButtonGroup()).add(option);
        group.add(option2);
        group.add(linkOption);

        setLayout(new FormLayout("p", "p, 10dlu, p, 3dlu, p, 3dlu, p"));

        CellConstraints constraints = new CellConstraints();

        add(option, constraints.xy(1, 3));
        add(option2, constraints.xy(1, 5));
        add(linkOption, constraints.xy(1, 7));
        // Added last, but placed in row 1 above the options in rows 3, 5 and 7, with a 10dlu gap.
        add(detailsPane, constraints.xy(1, 1));
    }
}
