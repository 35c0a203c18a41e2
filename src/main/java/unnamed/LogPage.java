/*
 * Three check boxes map one-to-one onto the logBrowser, logPrefetch and logErrors fields of
 * Settings2, and loadFromSettings and saveToSettings copy them. buildPanel lays out the page and
 * checks isExpandedByDefault to decide on the hint panel and the disabled boxes. loadContent sets
 * every text from message keys and uses fields that buildPanel creates, so it must run after
 * buildPanel. handleInput reports whether any of the three flags differs from the helpViewer.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.SwingConstants;

/**
 * Options page for the browser, prefetch and error log switches, with a read-only note and, when
 * the page is not expandable by default, an extra notice panel.
 */
final class LogPage extends PagePanel {
    private GeneralOptionsNode owner;

    private JCheckBox errorLogBox;
    private JCheckBox browserLogBox;
    private JCheckBox prefetchLogBox;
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
        browserLogBox = TextFields.newCheckBox(owner.owner.refreshListener);
        // Aligning the text to the top of the box icon keeps wrapped labels starting level with
        // the box.
        browserLogBox.setVerticalTextPosition(SwingConstants.TOP);

        prefetchLogBox = TextFields.newCheckBox(owner.owner.refreshListener);
        prefetchLogBox.setVerticalTextPosition(SwingConstants.TOP);

        errorLogBox = TextFields.newCheckBox(owner.owner.refreshListener);
        errorLogBox.setVerticalTextPosition(SwingConstants.TOP);
        // Both panes are created empty, and loadContent sets their text later.
        logText = TextFields.newEditorPane(false, 0, 0);
        hintText = TextFields.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        FormLayout layout = new FormLayout("p:g", "p");
        logPanel = new TitledPanel(layout);
        logPanel.add(logText, cc.xy(1, 1));

        layout = new FormLayout("p:g", "p");
        hintPanel = new TitledPanel(layout);
        hintPanel.add(hintText, cc.xy(1, 1));

        // Row 1 holds the description and rows 2, 4 and 6 hold the three boxes, with 3dlu gaps
        // between them. Row 7 is a 15dlu gap and row 8 holds the log panel. The row group gives
        // rows 2, 4 and 6 the same height.
        layout = new FormLayout("p", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
        layout.setRowGroups(new int[][] { { 2, 4, 6 } });
        panel.setLayout(layout);
        panel.add(descriptionPane, cc.xy(1, 1));
        panel.add(browserLogBox, cc.xy(1, 2));
        panel.add(prefetchLogBox, cc.xy(1, 4));
        panel.add(errorLogBox, cc.xy(1, 6));
        panel.add(logPanel, cc.xy(1, 8));

        if (!isExpandedByDefault()) {
            // These become rows 9 to 11, and they must be appended before the add below because
            // row 10 does not exist in the eight-row spec.
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            panel.add(hintPanel, cc.xy(1, 10));
            // Nothing on this page enables these boxes again, and saveToSettings still reads their
            // ticks while they are disabled.
            TextFields.setComponentEnabled(browserLogBox, false);
            TextFields.setComponentEnabled(prefetchLogBox, false);
            TextFields.setComponentEnabled(errorLogBox, false);
        }
    }

    @Override
    protected final void saveToSettings(Settings2 settings) {
        settings.logBrowser = browserLogBox.isSelected();
        settings.logPrefetch = prefetchLogBox.isSelected();
        settings.logErrors = errorLogBox.isSelected();
    }

    @Override
    protected final void loadFromSettings(Settings2 settings) {
        browserLogBox.setSelected(settings.logBrowser);
        prefetchLogBox.setSelected(settings.logPrefetch);
        errorLogBox.setSelected(settings.logErrors);
    }

    @Override
    public final boolean handleInput(Settings2 settings) {
        // This is true if at least one of the three flags differs, and the result is also kept in
        // the inherited selected field.
        return selected = (helpViewer.logBrowser != settings.logBrowser
            || helpViewer.logPrefetch != settings.logPrefetch
            || helpViewer.logErrors != settings.logErrors);
    }

    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 781);
        buttonFactory.setButtonKey(browserLogBox, 775);
        buttonFactory.setButtonKey(prefetchLogBox, 774);
        buttonFactory.setButtonKey(errorLogBox, 773);
        logPanel.setTitle(742, 742);
        buttonFactory.setTextComponentKey(logText, 780);
        hintPanel.setTitle(779, 779);
        buttonFactory.setTextComponentKey(hintText, GeneralOptionsNode.getLicenseCode());
    }

    @Override
    public final boolean isExpandedByDefault() {
        // buildPanel reads this flag, so it decides the page layout once, when the page is built.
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
