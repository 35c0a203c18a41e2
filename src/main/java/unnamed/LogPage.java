package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.SwingConstants;

/**
 * Options page for the debug, verbose and trace switches, with a read-only note and, when the page
 * is not expandable by default, an extra notice panel.
 */
final class LogPage extends PagePanel {
    private GeneralOptionsNode owner;

    private JCheckBox traceBox;
    private JCheckBox debugBox;
    private JCheckBox verboseBox;
    private TitledPanel logPanel;
    private JEditorPane logText;

    private TitledPanel hintPanel;
    private JEditorPane hintText;

    LogPage(GeneralOptionsNode panel) {
        super(panel);
        owner = panel;
    }

    @Override
    public final void buildPanel() {
        // Each box takes the dialog's refresh listener, so toggling one lets the dialog
        // re-evaluate pending changes.
        debugBox = TextFields.newCheckBox(owner.owner.refreshListener);
        debugBox.setVerticalTextPosition(SwingConstants.TOP);

        verboseBox = TextFields.newCheckBox(owner.owner.refreshListener);
        verboseBox.setVerticalTextPosition(SwingConstants.TOP);

        traceBox = TextFields.newCheckBox(owner.owner.refreshListener);
        traceBox.setVerticalTextPosition(SwingConstants.TOP);
        logText = TextFields.newEditorPane(false, 0, 0);
        hintText = TextFields.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        FormLayout layout = new FormLayout("p:g", "p");
        logPanel = new TitledPanel(layout);
        logPanel.add(logText, cc.xy(1, 1));

        layout = new FormLayout("p:g", "p");
        hintPanel = new TitledPanel(layout);
        hintPanel.add(hintText, cc.xy(1, 1));

        layout = new FormLayout("p", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
        // Rows 2, 4 and 6 hold the three check boxes; grouping them gives the three rows the same
        // height.
        layout.setRowGroups(new int[][] { { 2, 4, 6 } });
        panel.setLayout(layout);
        panel.add(descriptionPane, cc.xy(1, 1));
        panel.add(debugBox, cc.xy(1, 2));
        panel.add(verboseBox, cc.xy(1, 4));
        panel.add(traceBox, cc.xy(1, 6));
        panel.add(logPanel, cc.xy(1, 8));

        // When the page is not expandable, three rows are appended to fit the notice panel at row
        // 10, and all three boxes are disabled so their values cannot be edited here.
        if (!isExpandedByDefault()) {
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            panel.add(hintPanel, cc.xy(1, 10));
            TextFields.setComponentEnabled(debugBox, false);
            TextFields.setComponentEnabled(verboseBox, false);
            TextFields.setComponentEnabled(traceBox, false);
        }
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        settings.showHints = debugBox.isSelected();
        settings.verbose = verboseBox.isSelected();
        settings.colorize = traceBox.isSelected();
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        debugBox.setSelected(settings.showHints);
        verboseBox.setSelected(settings.verbose);
        traceBox.setSelected(settings.colorize);
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // Marks the page changed if any of the three flags differs from the original settings.
        return selected = (helpViewer.showHints != settings.showHints
            || helpViewer.verbose != settings.verbose
            || helpViewer.colorize != settings.colorize);
    }

    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 781);
        buttonFactory.setButtonKey(debugBox, 775);
        buttonFactory.setButtonKey(verboseBox, 774);
        buttonFactory.setButtonKey(traceBox, 773);
        logPanel.setTitle(742, 742);
        buttonFactory.setTextComponentKey(logText, 780);
        hintPanel.setTitle(779, 779);
        buttonFactory.setTextComponentKey(hintText, GeneralOptionsNode.getLicenseCode());
    }

    @Override
    public final boolean isExpandedByDefault() {
        return AppFeatures.expandedByDefault;
    }

    @Override
    public final int getTitleId() {
        return 783;
    }

    @Override
    public final int getTooltipId() {
        return 782;
    }

    @Override
    public final Object getHelpTarget() {
        return "log";
    }
}
