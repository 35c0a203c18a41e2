/*
 * Edits the showTrayIcon and iconifyToTray flags of Settings2 with two check boxes. The enable box
 * sends its events to this page's actionPerformed, which sets which boxes are usable and then
 * calls owner.owner.refresh(). The compact box fires the shared refreshListener directly. The
 * texts and the title change with PlatformFlags.isMac and isOtherOs.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.SwingConstants;

final class TaskBarPage extends PagePanel implements ActionListener {
    private GeneralOptionsNode owner;

    private JCheckBox enableBox;
    private JCheckBox compactBox;
    private TitledPanel taskBarPanel;
    private JEditorPane taskBarText;

    TaskBarPage(GeneralOptionsNode panel) {
        super(panel);
        owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Enabled states are updated before the refresh, so the compact box already matches the
        // new tick of the enable box.
        updateControls();
        owner.owner.refresh();
    }

    @Override
    public final void buildPanel() {
        enableBox = TextFields.newCheckBox(this);
        enableBox.setVerticalTextPosition(SwingConstants.TOP);

        compactBox = TextFields.newCheckBox(owner.owner.refreshListener);
        compactBox.setVerticalTextPosition(SwingConstants.TOP);
        taskBarText = TextFields.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        FormLayout layout = new FormLayout("p:g", "p");
        taskBarPanel = new TitledPanel(layout);
        taskBarPanel.add(taskBarText, cc.xy(1, 1));

        // The 10dlu first column indents the compact box, in column 2, under the enable box, which
        // spans both columns. The rows are the description, the enable box, a gap, the compact
        // box, a 10dlu gap and the info panel.
        layout = new FormLayout("10dlu, p:g", "p, p, 3dlu, p, 10dlu, p");
        panel.setLayout(layout);
        panel.add(descriptionPane, cc.xyw(1, 1, 2));
        panel.add(enableBox, cc.xyw(1, 2, 2));
        panel.add(compactBox, cc.xy(2, 4));
        panel.add(taskBarPanel, cc.xyw(1, 6, 2));
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        settings.showTrayIcon = enableBox.isSelected();
        // Both ticks are read whatever their enabled state, so a disabled compact box still saves
        // its last tick.
        settings.iconifyToTray = compactBox.isSelected();
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        enableBox.setSelected(settings.showTrayIcon);
        compactBox.setSelected(settings.iconifyToTray);
        // This call runs after both setSelected calls because the compact box's state depends on
        // the loaded tick of the enable box.
        updateControls();
    }

    /**
     * Both boxes are usable only if the original settings report the task bar as available and the
     * system is Windows or Mac OS; the compact box also needs the enable box ticked.
     */
    private void updateControls() {
        // Example: on Windows with trayEnabled true and the enable box unticked, the enable box
        // stays usable but the compact box is disabled. When neither isWindows nor isMac is set,
        // both boxes are disabled.
        boolean enabled = helpViewer.trayEnabled
            && (PlatformFlags.isWindows || PlatformFlags.isMac);

        TextFields.setComponentEnabled(enableBox, enabled);
        TextFields.setComponentEnabled(compactBox, enabled && enableBox.isSelected());
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // This is true if either flag differs, and the result is also stored in the inherited
        // selected field.
        return selected = (helpViewer.showTrayIcon != settings.showTrayIcon
            || helpViewer.iconifyToTray != settings.iconifyToTray);
    }

    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, PlatformFlags.isMac ? 701
            : 702 );
        buttonFactory.setButtonKey(enableBox, PlatformFlags.isMac ? 699
            : 700);
        buttonFactory.setButtonKey(compactBox, 698);
        taskBarPanel.setTitle(742, 742);
        // The info text key depends on isOtherOs, while the keys above depend on isMac.
        buttonFactory.setTextComponentKey(taskBarText, PlatformFlags.isOtherOs ? 696
            : 697);
    }

    @Override
    public final int getTitleId() {
        // The title changes with the platform, but the tooltip key does not.
        return PlatformFlags.isMac ? 704
            : 705;
    }

    @Override
    public final int getTooltipId() {
        return 703;
    }

    @Override
    public final Object getHelpTarget() {
        return "taskBar";
    }
}
