/*
 * Lets the user pick between two radio options. The description is built from the error message of
 * the ConnectStep at navigator page 21 and the current proxy address, which also labels
 * directRadio. getSize2 returns 21 for directRadio and 23 for proxyRadio, and stop switches the
 * selection to proxyRadio rather than only moving focus.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class ProxyModePanel extends SettingsPanel {
    private JEditorPane descriptionPane;
    private JRadioButton directRadio;
    private JRadioButton proxyRadio;
    
    ProxyModePanel(final AssistantFrame owner) {
        super(owner);
        descriptionPane = new HtmlPane();
        directRadio = new JRadioButton("", true);
        directRadio.setOpaque(false);
        (proxyRadio = new JRadioButton("", false)).setOpaque(false);
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(directRadio);
        buttonGroup.add(proxyRadio);
        owner.setAccessibleParent2(descriptionPane);
        setAccessibleParentOf(directRadio, descriptionPane);
        setAccessibleParentOf(proxyRadio, descriptionPane);
        // Description in row 1, a 20dlu gap, then the radios in rows 3 and 5. The description is
        // added last, but FormLayout places it by its constraints, not by add order.
        setLayout(new FormLayout("p", "p, 20dlu, p, 3dlu, p"));
        final CellConstraints cellConstraints = new CellConstraints();
        add(directRadio, cellConstraints.xy(1, 3));
        add(proxyRadio, cellConstraints.xy(1, 5));
        add(descriptionPane, cellConstraints.xy(1, 1));
    }
    
    @Override
    public final void stop() {
        proxyRadio.setSelected(true);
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
        if (directRadio.isSelected()) {
            return 21;
        }
        if (proxyRadio.isSelected()) {
            return 23;
        }
        // Reached only if neither radio is selected; the group starts with directRadio selected.
        return -2;
    }
    
    @Override
    protected final void refreshText() {
        owner.setStatus(-2, 481);
        final String proxySummary = ProxyModePanel.theme.getProxyAddress();
        // The page at index 21 must be a ConnectStep, or this cast throws ClassCastException.
        final String errorMessage = ((ConnectStep)owner.navigator.pages[21]).errorMessage;
        final String[] array = { errorMessage, proxySummary };
        SettingsPanel.strings.setTextComponentText(descriptionPane, Messages.formatMessageArgs(480, array), null);
        SettingsPanel.strings.setButtonText(directRadio, Messages.formatMessage(479, proxySummary));
        SettingsPanel.strings.setButtonKey(proxyRadio, 478);
    }
    
    @Override
    protected final String[][] getExtraStrings() {
        return new String[][] { Config.BROWSER_PROXY_CONFIGURATION, { "proxyServer" } };
    }
}
