/*
 * Page with three radio choices under an info pane. The pane shows message 475, filled with the
 * error text from pages[24] (cast to LicenseCheckStep) and the admin port. getSize2 returns 24 for
 * the first choice and 26 for the second. For the third it turns off HTTPS in settings, navigates
 * itself and returns -2. Next is never enabled.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class ProxySettingsPage extends SettingsPanel {
    private JEditorPane infoPane = new HtmlPane();

    private JRadioButton defaultOption = new JRadioButton("", true);
    private JRadioButton secondOption;
    private JRadioButton thirdOption;

    @Override
    public final void stop() {
        // Every stop() reselects the second option, so an earlier choice is not kept.
        secondOption.setSelected(true);
    }

    @Override
    public final boolean isEnabledForNext() {
        return false;
    }

    @Override
    public final int getCapacity() {
        return -2;
    }

    @Override
    public final int getSize2() {
        if (defaultOption.isSelected())
            return 24;
        else if (secondOption.isSelected())
            return 26;
        else if (thirdOption.isSelected()) {
            theme.settings.httpsEnabled = false;

            // Navigates directly instead of returning a target: 27 when pages[18] exists,
            // otherwise 28. The -2 below is still returned.
            owner.navigator.navigate(owner.navigator.pages[18] != null ? 27 : 28);
        }

        return -2;
    }

    @Override
    protected final void refreshText() {
        owner.setStatus(-2, 476);

        // pages[24] must be a LicenseCheckStep or the cast throws. Its errorMessage stays null
        // until a check has failed.
        strings.setTextComponentText(
            infoPane,
            Messages.formatMessageArgs(
                475,
                new String[] {
                    ((LicenseCheckStep) owner.navigator.pages[24]).errorMessage,
                    Integer.toString(theme.adminPort)
                }
            ),
            null
        );

        strings.setButtonText(defaultOption, Messages.formatMessage(474, Integer.toString(theme.adminPort)));
        strings.setButtonKey(secondOption, 473);
        strings.setButtonKey(thirdOption, 472);
    }

    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] {Config.PROTOCOL_HTTPS, {"https"}};
    }

    ProxySettingsPage(AssistantFrame theOwnerPanel) {
        super(theOwnerPanel);

        secondOption = new JRadioButton("", false);
        thirdOption = new JRadioButton("", false);

        defaultOption.setOpaque(false);
        secondOption.setOpaque(false);
        thirdOption.setOpaque(false);

        ButtonGroup chooser;

        (chooser = new ButtonGroup()).add(defaultOption);
        chooser.add(secondOption);
        chooser.add(thirdOption);

        owner.setAccessibleParent2(infoPane);

        setAccessibleParentOf(defaultOption, infoPane);
        setAccessibleParentOf(secondOption, infoPane);
        setAccessibleParentOf(thirdOption, infoPane);

        // Row 1 holds the info pane, which is added last. A 20dlu gap separates it from the
        // options in rows 3, 5 and 7.
        setLayout(new FormLayout("p", "p, 20dlu, p, 3dlu, p, 3dlu, p"));

        CellConstraints constraints = new CellConstraints();

        add(defaultOption, constraints.xy(1, 3));
        add(secondOption, constraints.xy(1, 5));
        add(thirdOption, constraints.xy(1, 7));
        add(infoPane, constraints.xy(1, 1));
    }
}
