package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The panel for the server port option.
 */
final class ProxyPanel extends PagePanel
        implements Localized {

    /** the port label */
    private JLabel hostLabel;

    /** the port text field */
    private JTextField hostField;

    /** the first hint panel */
    private TitledPanel panelA;

    /** the first hint editor pane */
    private JEditorPane editorA;

    /** the second hint panel */
    private TitledPanel panelB;

    /** the second hint editor pane */
    private JEditorPane editorB;

    /** the parent owner for this node */
    private GeneralOptionsNode owner;

    /**
     * Creates the options panel for the server port.
     *
     * @param node the tree node that owns this panel
     */
    ProxyPanel(GeneralOptionsNode node) {
        super(node);
        owner = node;
    }

    /**
     * Builds the panel contents.
     */
    @Override
    public final void buildPanel() {
        // The field starts from the original port and accepts up to five digits through its
        // integer document.
        hostField = TextFields.newTextFieldWithListener(
                new IntegerDocument(helpViewer.adminPort),
                null,
                5,
                owner.owner.documentListener);
        hostLabel = new JLabel();
        hostLabel.setForeground(Color.BLACK);
        // A click on the label moves focus to the port field.
        hostLabel.addMouseListener(new FieldFocusListener(hostField));
        hostLabel.setOpaque(false);

        // editor pane
        editorA = TextFields.newEditorPane(false, 0, 0);
        editorB = TextFields.newEditorPane(false, 0, 0);

        // build the layout
        CellConstraints cellConstraints = new CellConstraints();

        // build the hint panels
        FormLayout formLayout = new FormLayout("p:g", "p");
        panelA = new TitledPanel(formLayout);
        panelA.add(editorA, cellConstraints.xy(1, 1));
        formLayout = new FormLayout("p:g", "p");
        panelB = new TitledPanel(formLayout);
        panelB.add(editorB, cellConstraints.xy(1, 1));

        // build the layout
        formLayout =
                new FormLayout("p, 3dlu, p:g", "p, p, 15dlu, p");
        panel.setLayout(formLayout);

        // build the basic configuration panel
        panel.add(descriptionPane, cellConstraints.xyw(1, 1, 3));
        // port
        panel.add(hostLabel, cellConstraints.xy(1, 2));
        panel.add(hostField, cellConstraints.xy(3, 2));
        // hint panel
        panel.add(panelA, cellConstraints.xyw(1, 4, 3));
        // advanced mode: the port is shown but not editable
        if (AppFeatures.advancedMode) {
            // Three rows are appended: a gap, the row for panelB and a closing gap.
            formLayout.appendRow(RowSpec.decode("15dlu"));
            formLayout.appendRow(RowSpec.decode("p"));
            formLayout.appendRow(RowSpec.decode("3dlu"));
            panel.add(panelB, cellConstraints.xyw(1, 6, 3));
            // In advanced mode the port is shown on the light background and can't be edited.
            hostField.setOpaque(false);
            hostField.setBackground(TreeDialog.lightBackground);
            TextFields.setComponentEnabled(hostLabel, false);
            TextFields.setComponentEnabled(hostField, false);
        } else {
            hostField.setBackground(Color.WHITE);
        }
    }

    /**
     * Commits any changes the user has made.
     *
     * @param settings the settings to update
     */
    @Override
    protected final void saveToSettings(Settings2 settings) {
        // An empty or unreadable field stores port 8888.
        settings.adminPort = TextFields.getDocumentInt(hostField,
                                                   8888);
    }

    /**
     * Places settings into components.
     *
     * @param settings the settings to consult
     */
    @Override
    protected final void loadFromSettings(Settings2 settings) {
        TextFields.setDocumentValue(hostField, settings.adminPort);
    }

    /**
     * Called when the user has clicked the OK button.
     *
     * @param settings the settings to compare
     * @return true if the settings changed
     */
    @Override
    public final boolean handleInput(Settings2 settings) {
        return selected = helpViewer.adminPort != settings.adminPort;
    }

    /**
     * Loads component content.
     */
    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey(descriptionPane, 745);
        buttonFactory.setLabelTextWithMnemonic(hostLabel, 744,
                743);
        buttonFactory.setTextFieldKeys(hostField, 743,
                744);
        panelA.setTitle(742, 742);
        buttonFactory.setTextComponentKey(editorA, 751);
        panelB.setTitle(779,
                        779);
        buttonFactory.setTextComponentKey(editorB, GeneralOptionsNode.getLicenseCode());
    }

    /**
     * Returns whether this node is expanded by default.
     *
     * @return true if the node is expanded by default
     */
    @Override
    public final boolean isExpandedByDefault() {
        return AppFeatures.expandedByDefault;
    }

    /**
     * Returns the ID of the page title.
     *
     * @return the title ID
     */
    @Override
    public final int getTitleId() {
        return 747;
    }

    /**
     * Returns this object as a string, overridden to
     * provide the correct node label in the options tree.
     *
     * @return the name for this node
     */
    @Override
    public final String toString() {
        return Messages.getMessage(748);
    }

    /**
     * Returns the ID of the tooltip for this panel.
     *
     * @return the tooltip ID
     */
    @Override
    public final int getTooltipId() {
        return 746;
    }

    /**
     * Returns the help target for this page.
     *
     * @return the help key
     */
    @Override
    public final Object getHelpTarget() {
        // The help page depends on whether the https feature is on.
        if (AppFeatures.licenseCheck)
            return "https";
        else
            return "proxyServer";
    }
}
