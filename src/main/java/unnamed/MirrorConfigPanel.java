/*
 * Builds the settings form for a mirror entry and keeps it in step with the selected
 * MirrorSettings. The form holds four optional limits (depth, file count, megabytes, minutes),
 * each a checkbox paired with an integer field, plus a report toggle with a level combo and a tab
 * of filter-rule text. actionPerformed and updateEnabledState enable each field only while its
 * checkbox is ticked, and updateEnabledState also disables them while the entry is running.
 * loadFormFromSettings copies the entry into the widgets and renders its rules through
 * sizeColumns; saveFormToSettings reads them back and parses the rule text before delegating
 * upward. Every member casts selectedEntry to MirrorSettings, which is the type createEntry
 * produces.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public final class MirrorConfigPanel extends SearchFrame {

    public MirrorConfigPanel(Logger logger, PropertyMap map) {
        // The window title depends on PlatformFlags.isMac. Entries are stored under
        // config/mirror/ with the .mirror extension.
        super(PlatformFlags.isMac ? "MM3-Mirror" : "Mirror", "config/mirror/",
                ".mirror", Config.MIRROR, logger, map);
    }

    /**
     * Dispatch is by identity with the event source, so only these five checkboxes are handled
     * here. These toggles look only at the checkbox state and ignore the running flag;
     * updateEnabledState is what combines both conditions.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (pagesLimitCheck == src) {
            setFieldEnabled(pagesLimitField, pagesLimitCheck.isSelected());
        } else if (sizeLimitCheck == src) {
            setFieldEnabled(sizeLimitField, sizeLimitCheck.isSelected());
        } else if (sizeMbCheck == src) {
            setFieldEnabled(sizeMbField, sizeMbCheck.isSelected());
            setFieldEnabled(sizeMbLabel, sizeMbCheck.isSelected());
        } else if (timeLimitCheck == src) {
            setFieldEnabled(timeLimitField, timeLimitCheck.isSelected());
            setFieldEnabled(timeLimitLabel, timeLimitCheck.isSelected());
        } else if (reportCheck == src) {
            setFieldEnabled(reportLevelCombo, reportCheck.isSelected());
            setFieldEnabled(cookieField, reportCheck.isSelected());
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * The superclass stop runs first. Then the entry's running flag is set to true and
     * updateEnabledState runs, so every mirror limit widget and the filter text become disabled.
     * MirrorInitTask is queued with invokeLater, so it runs on the Swing event thread after this
     * handler returns.
     */
    @Override
    public final void stop() {
        super.stop();
        ((MirrorSettings) selectedEntry).running = true;
        updateEnabledState();
        SwingUtilities.invokeLater(new MirrorInitTask(this));
    }

    /**
     * startButton is assigned before super.buildUi executes, so it already holds the button
     * created from message 173 while the superclass builds the rest of the window.
     */
    @Override
    public final void buildUi() {
        startButton = createButton(173);
        super.buildUi();
    }

    @Override
    public final Component createFirstTab() {
        try {
            JTextPane infoLabel;
            JScrollPane urlScroll;

            // This creates the inherited components (urlArea, hostLabel, authCheckBox and so
            // on) that the layout below adds. It must come first.
            super.initComponents();


            // The HTML pane at the top of the tab shows message 282. infoPane, used in the help
            // panel further down, is given the same text.
            infoLabel = createHtmlPane();

            infoLabel.setText(Messages.getMessage(282));


            // urlArea is wrapped in a scroll pane with a white viewport, while the scroll pane
            // itself stays transparent against the panel.
            urlScroll = new JScrollPane(urlArea);

            urlScroll.getViewport().setBackground(Color.WHITE);

            urlScroll.setOpaque(false);

            // Changing the surf set selection is handled by SurfSetListener, which receives this
            // panel.
            surfSetCombo.addActionListener(new SurfSetListener(this));

            // Each limit checkbox starts from the entry's matching with* flag, and each field from
            // the stored number wrapped in an IntegerDocument. saveFormToSettings and
            // loadFormFromSettings later cast getDocument() back to IntegerDocument, so the field
            // must keep this document type. The last argument is 2 for the depth field and 4 for
            // the other three.
            pagesLimitCheck = new JCheckBox(Messages.getMessage(241),
                    ((MirrorSettings) selectedEntry).withDepth);
            pagesLimitCheck.addMouseListener(mouseHelper);
            pagesLimitCheck.setOpaque(false);
            pagesLimitCheck.addActionListener(this);
            pagesLimitField = TextFields
                    .newTextFieldDocument(
                            new IntegerDocument(((MirrorSettings) selectedEntry).depth),
                            null, 2);
            pagesLimitField.addMouseListener(mouseHelper);

            sizeLimitCheck = new JCheckBox(Messages.getMessage(238),
                    ((MirrorSettings) selectedEntry).withFile);
            sizeLimitCheck.addMouseListener(mouseHelper);
            sizeLimitCheck.setOpaque(false);
            sizeLimitCheck.addActionListener(this);
            sizeLimitField = TextFields
                    .newTextFieldDocument(
                            new IntegerDocument(((MirrorSettings) selectedEntry).file),
                            null, 4);
            sizeLimitField.addMouseListener(mouseHelper);

            // The megabyte and minute limits each get a trailing unit JLabel, which is enabled and
            // disabled together with its field.
            sizeMbCheck = new JCheckBox(Messages.getMessage(236),
                    ((MirrorSettings) selectedEntry).withVolume);
            sizeMbCheck.addMouseListener(mouseHelper);
            sizeMbCheck.setOpaque(false);
            sizeMbCheck.addActionListener(this);
            sizeMbField = TextFields
                    .newTextFieldDocument(
                            new IntegerDocument(((MirrorSettings) selectedEntry).volume),
                            null, 4);
            sizeMbField.addMouseListener(mouseHelper);
            sizeMbLabel = new JLabel(Messages.getMessage(235));
            sizeMbLabel.addMouseListener(mouseHelper);

            timeLimitCheck = new JCheckBox(Messages.getMessage(233),
                    ((MirrorSettings) selectedEntry).withTime);
            timeLimitCheck.addMouseListener(mouseHelper);
            timeLimitCheck.setOpaque(false);
            timeLimitCheck.addActionListener(this);
            timeLimitField = TextFields
                    .newTextFieldDocument(
                            new IntegerDocument(((MirrorSettings) selectedEntry).time),
                            null, 4);
            timeLimitField.addMouseListener(mouseHelper);
            timeLimitLabel = new JLabel(Messages.getMessage(232));
            timeLimitLabel.addMouseListener(mouseHelper);

            filterLabel = new JLabel(Messages.getMessage(243));
            // Hovering the filter label hands pagesLimitField and pagesLimitCheck to a
            // HoverListener.
            filterLabel.addMouseListener(new HoverListener(this,
                    pagesLimitField, pagesLimitCheck));


            // This is a two-item combo. Its selected index, 0 or 1, is saved as reportMode, and
            // MirrorDownloader reports pages served from cache only when reportMode is 1.
            reportLevelCombo = new JComboBox(new String[]{
                    Messages.getMessage(225), Messages.getMessage(224)
            });
            reportLevelCombo.setEditable(false);
            reportLevelCombo.setMaximumRowCount(2);
            reportLevelCombo.setOpaque(false);
            // mouseHelper is attached to the combo's first child component rather than to the
            // combo itself, while focusHelper is attached to the combo.
            reportLevelCombo.getComponent(0).addMouseListener(mouseHelper);
            reportLevelCombo.addFocusListener(focusHelper);

            // The report checkbox has no text of its own. notesLabel in column 2 of the general
            // panel acts as its label.
            reportCheck = new JCheckBox("",
                    ((MirrorSettings) selectedEntry).isReport);
            reportCheck.addMouseListener(mouseHelper);
            reportCheck.setOpaque(false);
            reportCheck.addActionListener(this);


            // notesLabel is created by the superclass. Hovering it hands cookieField and
            // reportCheck to a HoverListener.
            notesLabel.addMouseListener(new HoverListener(this, cookieField,
                    reportCheck));
            infoPane.setText(Messages.getMessage(282));


            // A single CellConstraints instance is reused for every add call on all the panels
            // below.
            CellConstraints cc = new CellConstraints();

            FormLayout helpLayout = new FormLayout("p:g", "p");
            TitledPanel helpPanel = new TitledPanel(helpLayout);

            helpPanel.add(infoPane, cc.xy(1, 1));
            helpPanel.setTitle(212, -1);

            // The columns are a 3dlu margin, a right-aligned label column (2), a left column (4)
            // and a growing column (6), then a margin. The rows are info (1) and the URL area (2),
            // which fills and grows, followed by rows 4 through 14 at 3dlu spacing. The help panel
            // takes row 16, after an 8dlu gap.
            FormLayout generalLayout = new FormLayout("3dlu, " + "r:p, 2dlu, l:p, " + "2dlu, p:g," + "3dlu", "p, f:p:g, " + "3dlu, m:n, " + "3dlu, m:n, " + "3dlu, m:n, " + "3dlu, m:n, " + "3dlu, m:n, " + "3dlu, m:n, " + "8dlu, m:n");
            JPanel generalPanel = new JPanel(generalLayout);

            generalPanel.setOpaque(false);

            // The info text spans six columns, from 2 through the right margin column 7. Most rows
            // instead span columns 4 to 6 with xyw(4, row, 3).
            generalPanel.add(infoLabel, cc.xyw(2, 1, 6));
            generalPanel.add(titleLabel, cc.xy(2, 2, "r,t"));
            generalPanel.add(urlScroll, cc.xyw(4, 2, 3));
            generalPanel.add(hostLabel, cc.xy(2, 4));
            generalPanel.add(activeCheckBox, cc.xyw(4, 4, 3));
            generalPanel.add(nameLabel, cc.xy(2, 6));
            // browseButton sits centred and vertically filled in column 4, leaving the growing
            // column 6 to surfSetCombo.
            generalPanel.add(browseButton, cc.xyw(4, 6, 1, "c,f"));
            generalPanel.add(surfSetCombo, cc.xy(6, 6));
            // The whitespace strings are only concatenated padding. The spec has 17 columns: four
            // groups of checkbox, a 1dlu gap and a growing field. The megabyte and minute groups
            // add an unpadded unit-label column (12 and 17).
            FormLayout limitsLayout = new FormLayout("p, 1dlu, p:g," + "    " + "5dlu, p, 1dlu, p:g," + "    " + "5dlu, p, 1dlu, p:g," + " p" + ", 5dlu, p, 1dlu, p:g," +
                    " p", "p");
            JPanel limitsPanel = new JPanel(limitsLayout);
            limitsPanel.setOpaque(false);
            limitsPanel.add(pagesLimitCheck, cc.xy(1, 1));
            limitsPanel.add(pagesLimitField, cc.xy(3, 1));
            limitsPanel.add(sizeLimitCheck, cc.xy(5, 1));
            limitsPanel.add(sizeLimitField, cc.xy(7, 1));
            limitsPanel.add(sizeMbCheck, cc.xy(9, 1));
            limitsPanel.add(sizeMbField, cc.xy(11, 1));
            limitsPanel.add(sizeMbLabel, cc.xy(12, 1));
            limitsPanel.add(timeLimitCheck, cc.xy(14, 1));
            limitsPanel.add(timeLimitField, cc.xy(16, 1));
            limitsPanel.add(timeLimitLabel, cc.xy(17, 1));
            generalPanel.add(filterLabel, cc.xy(2, 8));
            generalPanel.add(limitsPanel, cc.xyw(4, 8, 3));
            // This row holds authCheckBox and a growing loginField (1, 3), passwordLabel (5), a
            // growing passwordField (7) and domainLabel (9), with 10dlu and 5dlu gaps between
            // them.
            FormLayout authLayout = new FormLayout("p, 1dlu, p:g, 10dlu" + ", p, 10dlu, p:g" + ", 5dlu, p", "p");
            JPanel authPanel = new JPanel(authLayout);
            authPanel.setOpaque(false);
            authPanel.add(authCheckBox, cc.xy(1, 1));
            authPanel.add(loginField, cc.xy(3, 1));
            authPanel.add(passwordLabel, cc.xy(5, 1));
            authPanel.add(passwordField, cc.xy(7, 1));
            authPanel.add(domainLabel, cc.xy(9, 1));
            generalPanel.add(userLabel, cc.xy(2, 10));
            generalPanel.add(authPanel, cc.xyw(4, 10, 3));
            // The report row places the checkbox, then cookieField in the growing column, then the
            // level combo.
            FormLayout reportLayout = new FormLayout("p, 1dlu, p:g, 5dlu, p", "p");
            JPanel reportPanel = new JPanel(reportLayout);
            reportPanel.setOpaque(false);
            reportPanel.add(reportCheck, cc.xy(1, 1));
            reportPanel.add(cookieField, cc.xy(3, 1));
            reportPanel.add(reportLevelCombo, cc.xy(5, 1));
            generalPanel.add(notesLabel, cc.xy(2, 12));
            generalPanel.add(reportPanel, cc.xyw(4, 12, 3));
            // cookiesBox and sessionBox sit side by side, 10dlu apart.
            FormLayout cookieLayout = new FormLayout("p, 10dlu" + ", p", "p");
            JPanel cookiePanel = new JPanel(cookieLayout);
            cookiePanel.setOpaque(false);
            cookiePanel.add(cookiesBox, cc.xy(1, 1));
            cookiePanel.add(sessionBox, cc.xy(3, 1));
            generalPanel.add(cookieLabel, cc.xy(2, 14));
            generalPanel.add(cookiePanel, cc.xyw(4, 14, 3));

            generalPanel.add(helpPanel, cc.xyw(2, 16, 6));

            generalPanel.setName("general");




            return generalPanel;
        } catch (Throwable e) {

        }
        return null;
    }

    @Override
    public final void refreshHelp(Component c) {
        // The help text is chosen by identity with the hovered or focused component. A component
        // that is not listed leaves helpText null, and it is still passed to setHelpText. The
        // depth checkbox and the depth field get different messages, while the other limit pairs
        // share one message each.
        String helpText = null;
        if (nameLabel == c || browseButton == c || surfSetCombo == c) {
            helpText = Messages.getMessage(272);
        } else if (filterLabel == c) {
            helpText = Messages.getMessage(242);
        } else if (pagesLimitCheck == c) {
            helpText = Messages.getMessage(240);
        } else if (pagesLimitField == c) {
            helpText = Messages.getMessage(239);
        } else if (sizeLimitCheck == c || sizeLimitField == c) {
            helpText = Messages.getMessage(237);
        } else if (sizeMbCheck == c || sizeMbField == c) {
            helpText = Messages.getMessage(234);
        } else if (timeLimitCheck == c || timeLimitField == c) {
            helpText = Messages.getMessage(231);
        } else if (reportCheck == c || reportLevelCombo == c) {
            // The report help is formatted with two arguments: the configured work directory path
            // and cookieField's text after expandTemplate. It is rebuilt on each call, so it
            // reflects the current field contents.
            helpText = Messages.formatMessageArgs(228, new String[]{
                    config.workDir.getPath(), expandTemplate(cookieField.getText())
            });
        }
        super.setHelpText(c, helpText);
    }

    @Override
    public final Component createSecondTab() {
        return createFollowingLinksPanel(196);
    }

    /**
     * Copies the form into the entry. Each getIntValueOr call receives the current stored value as its
     * fallback.
     */
    @Override
    public final void saveFormToSettings() {
        ((MirrorSettings) selectedEntry).withDepth = pagesLimitCheck
                .isSelected();
        ((MirrorSettings) selectedEntry).depth = ((IntegerDocument) pagesLimitField
                .getDocument()).getIntValueOr(((MirrorSettings) selectedEntry).depth);

        ((MirrorSettings) selectedEntry).withFile = sizeLimitCheck
                .isSelected();
        ((MirrorSettings) selectedEntry).file = ((IntegerDocument) sizeLimitField
                .getDocument()).getIntValueOr(((MirrorSettings) selectedEntry).file);

        ((MirrorSettings) selectedEntry).withVolume = sizeMbCheck.isSelected();
        ((MirrorSettings) selectedEntry).volume = ((IntegerDocument) sizeMbField
                .getDocument()).getIntValueOr(((MirrorSettings) selectedEntry).volume);

        ((MirrorSettings) selectedEntry).withTime = timeLimitCheck
                .isSelected();
        ((MirrorSettings) selectedEntry).time = ((IntegerDocument) timeLimitField
                .getDocument()).getIntValueOr(((MirrorSettings) selectedEntry).time);

        ((MirrorSettings) selectedEntry).isReport = reportCheck.isSelected();
        ((MirrorSettings) selectedEntry).reportMode = reportLevelCombo
                .getSelectedIndex();
        // The rule text is parsed into a list. An empty result is stored as null rather than an
        // empty list, which makes sizeColumns show its template block the next time the form is
        // loaded.
        List filters = SurfSetCodec.parseFilters(filterText.getText());
        ((MirrorSettings) selectedEntry).rules.groups = filters.isEmpty() ? null : filters;

        // The mirror-specific fields are written before the superclass saves its shared fields.
        super.saveFormToSettings();
    }

    @Override
    public final void loadFormFromSettings() {
        // Each control mirrors the field that saveFormToSettings reads back. setSelected does not
        // fire an ActionEvent, so enablement of the paired fields comes from updateEnabledState,
        // not from actionPerformed.
        pagesLimitCheck.setSelected(((MirrorSettings) selectedEntry).withDepth);
        ((IntegerDocument) pagesLimitField.getDocument())
                .setIntValue(((MirrorSettings) selectedEntry).depth);

        sizeLimitCheck.setSelected(((MirrorSettings) selectedEntry).withFile);
        ((IntegerDocument) sizeLimitField.getDocument())
                .setIntValue(((MirrorSettings) selectedEntry).file);

        sizeMbCheck.setSelected(((MirrorSettings) selectedEntry).withVolume);
        ((IntegerDocument) sizeMbField.getDocument())
                .setIntValue(((MirrorSettings) selectedEntry).volume);

        timeLimitCheck.setSelected(((MirrorSettings) selectedEntry).withTime);
        ((IntegerDocument) timeLimitField.getDocument())
                .setIntValue(((MirrorSettings) selectedEntry).time);

        reportCheck.setSelected(((MirrorSettings) selectedEntry).isReport);
        // The combo has two items, so reportMode must be 0 or 1. JComboBox rejects an index of the
        // list size or more with IllegalArgumentException.
        reportLevelCombo.setSelectedIndex(((MirrorSettings) selectedEntry).reportMode);
        // The filter text is regenerated from the entry's rules before the superclass loads its
        // own part.
        sizeColumns();

        super.loadFormFromSettings();
    }

    /**
     * Renders the entry's rule groups as editable text in filterText. When groups exist, each
     * UrlFilter appends its own text in list order. When groups is null, a single template filter
     * block is written instead, with an example match pattern and empty black, white and disable
     * lists. The 500 passed to StringBuilder is only an initial capacity.
     */
    final void sizeColumns() {
        StringBuilder builder = new StringBuilder(500);
        if (((MirrorSettings) selectedEntry).rules.groups != null) {
            ((MirrorSettings) selectedEntry).rules.groups.forEach((Consumer<UrlFilter>) rule -> rule
                    .appendTo(builder));
        } else {
            builder.append("[filter\n" + " match=*.*.com/path/*/*.html\n" + " black=[\n" + "  \n" + " ]\n" + " white=[\n" + "  \n" + " ]\n" + " disable=[\n" +
                    "  \n" + " ]\n" + "]\n");
        }
        filterText.setText(builder.toString());
    }

    @Override
    public final SurfSetCodec getEntryFactory() {
        // The entry factory is a MirrorSetHandler built over the current profile's data.
        return new MirrorSetHandler(profile.data);
    }

    @Override
    public final UiSettingsStore createProfile() {
        // The profile store lives under folderName with the name "mirror".
        return new UiSettingsStore(folderName, "mirror");
    }

    /**
     * The superclass runs first, then the mirror widgets follow a two-level rule. Each checkbox is
     * enabled only when the entry is not running. Each field and unit label also needs its
     * checkbox ticked. For example, with running false and sizeMbCheck unticked, sizeMbCheck is
     * enabled while sizeMbField and sizeMbLabel are disabled.
     */
    @Override
    public final void updateEnabledState() {
        super.updateEnabledState();
        boolean enabled = !((MirrorSettings) selectedEntry).running;
        setFieldEnabled(pagesLimitCheck, enabled);
        setFieldEnabled(pagesLimitField,
                enabled && pagesLimitCheck.isSelected());
        setFieldEnabled(sizeLimitCheck, enabled);
        setFieldEnabled(sizeLimitField,
                enabled && sizeLimitCheck.isSelected());
        setFieldEnabled(sizeMbCheck, enabled);
        setFieldEnabled(sizeMbField, enabled && sizeMbCheck.isSelected());
        setFieldEnabled(sizeMbLabel, enabled && sizeMbCheck.isSelected());
        setFieldEnabled(timeLimitCheck, enabled);
        setFieldEnabled(timeLimitField,
                enabled && timeLimitCheck.isSelected());
        setFieldEnabled(timeLimitLabel,
                enabled && timeLimitCheck.isSelected());
        setFieldEnabled(reportCheck, enabled);
        setFieldEnabled(reportLevelCombo,
                enabled && reportCheck.isSelected());
        setFieldEnabled(cookieField,
                enabled && reportCheck.isSelected());

        // The filter text depends only on the running flag.
        setFieldEnabled(filterText, enabled);
    }

    @Override
    public final SiteSet createEntry() {
        MirrorSettings entry = new MirrorSettings();

        // The new entry's default name is the toString of the Profile currently selected in
        // config.console.
        entry.defaultName = ((Profile) config.console.getSelectedItem())
                .toString();
        return entry;
    }

    /**
     * These widgets are assigned in createFirstTab and stay null until it runs.
     */
    private JLabel filterLabel;
    private JCheckBox pagesLimitCheck;
    private JTextField pagesLimitField;
    private JCheckBox sizeLimitCheck;
    private JTextField sizeLimitField;
    private JCheckBox sizeMbCheck;
    private JTextField sizeMbField;
    private JLabel sizeMbLabel;
    private JCheckBox timeLimitCheck;
    private JTextField timeLimitField;
    private JLabel timeLimitLabel;

    private JCheckBox reportCheck;
    private JComboBox reportLevelCombo;

    /**
     * Created in buildTabs; saveFormToSettings parses it and sizeColumns fills it.
     */
    private JTextArea filterText;

    @Override
    public final void buildTabs() {
        // filterText is created and placed here, on its own tab after the link rules, and is used
        // by saveFormToSettings and sizeColumns.
        filterText = new JTextArea(5, 5);
        // As with urlScroll, the viewport is white while the scroll pane stays transparent. The
        // pane is named "filter" and added as a tab titled by message 211.
        JScrollPane filterScroll = new JScrollPane(filterText);
        filterScroll.getViewport().setBackground(Color.WHITE);
        filterScroll.setOpaque(false);
        filterScroll.setName("filter");
        tabs.addTab(Messages.getMessage(211), filterScroll);
    }

}
