package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.SwingConstants;

/**
 * Options page for the task bar switch and its compact variant; the page listens to its own enable
 * box.
 */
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
        updateControls();
        owner.dialog.refresh();
    }

    @Override
    protected final void buildPanel() {
        enableBox = SwingHelper.newCheckBox(this);
        enableBox.setVerticalTextPosition(SwingConstants.TOP);

        compactBox = SwingHelper.newCheckBox(owner.dialog.refreshListener);
        compactBox.setVerticalTextPosition(SwingConstants.TOP);
        taskBarText = SwingHelper.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        FormLayout layout = new FormLayout("p:g", "p");
        taskBarPanel = new TitledPanel(layout);
        taskBarPanel.add(taskBarText, cc.xy(1, 1));

        // The first 10dlu column indents the compact box under the enable box.
        layout = new FormLayout("10dlu, p:g", "p, p, 3dlu, p, 10dlu, p");
        panel.setLayout(layout);
        panel.add(header, cc.xyw(1, 1, 2));
        panel.add(enableBox, cc.xyw(1, 2, 2));
        panel.add(compactBox, cc.xy(2, 4));
        panel.add(taskBarPanel, cc.xyw(1, 6, 2));
    }

    @Override
    protected final void onEnter(Settings2 settings) {
        settings.taskBarEnabled = enableBox.isSelected();
        settings.taskBarCompact = compactBox.isSelected();
    }

    @Override
    protected final void onExit(Settings2 settings) {
        enableBox.setSelected(settings.taskBarEnabled);
        compactBox.setSelected(settings.taskBarCompact);
        // Called after the boxes are set so their enabled state matches the loaded values.
        updateControls();
    }

    /**
     * Both boxes are usable only if the original settings report the task bar as available and bit
     * 2 or bit 32 is set; the compact box also needs the enable box ticked.
     */
    private void updateControls() {
        boolean enabled = original.taskBarAvailable
            && (PlatformFlags.hasBit2 || PlatformFlags.hasBit32);

        SwingHelper.setComponentEnabled(enableBox, enabled);
        SwingHelper.setComponentEnabled(compactBox, enabled && enableBox.isSelected());
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        return changed = (original.taskBarEnabled != settings.taskBarEnabled
            || original.taskBarCompact != settings.taskBarCompact);
    }

    @Override
    public final void loadContent() {
        // Header, enable box, title and note text choose their message id by platform flag.
        binder.bind(header, PlatformFlags.hasBit32 ? 701
            : 702 );
        binder.bind(enableBox, PlatformFlags.hasBit32 ? 699
            : 700);
        binder.bind(compactBox, 698);
        taskBarPanel.setTitle(742, 742);
        binder.bind(taskBarText, PlatformFlags.hasBit16 ? 696
            : 697);
    }

    @Override
    public final int getTitleId() {
        return PlatformFlags.hasBit32 ? 704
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
