package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The panel for browser configuration.
 */
final class BrowserPanel extends PagePanel
        implements ActionListener {

    /** the file selection label */
    private JLabel fileLabel;

    /** the url label */
    private JLabel urlLabel;

    /** the path field */
    private JTextField pathField;

    /** the url text field */
    private JTextField urlField;

    /** the enabled checkbox */
    private JCheckBox enableCheckBox;

    /** the browse button */
    private JButton browseButton;

    /** the parent owner of this node */
    private GeneralOptionsNode owner;

    /**
     * Creates the options panel.
     *
     * @param node the tree node that owns this panel
     */
    BrowserPanel(GeneralOptionsNode node) {
        // The node is kept so the panel can reach owner.owner for its listeners, its refresh call
        // and the parent of the chooser.
        super(node);
        owner = node;
    }

    /**
     * Performed when a button is pressed.
     *
     * @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        final Object source = event.getSource();
        if (browseButton == source) {
            // show the file chooser
            JFileChooser fileChooser = new JFileChooser();
            // set the current path from the text field
            try {
                fileChooser.setCurrentDirectory(
                        new File(TextFields.getTrimmedText(pathField)));
            } catch (Exception exception) {}
            // prompt for a file
            fileChooser.setDialogTitle(
                    Messages.getMessage(716));
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // Both files and directories can be picked, so the path field may end up holding
            // either one.
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setMultiSelectionEnabled(false);
            // update the selection path
            final int editResult =  fileChooser.showOpenDialog(owner.owner);
            // A cancelled or failed dialog leaves the path field as it was.
            if (editResult == JFileChooser.APPROVE_OPTION)
                pathField.setText(fileChooser.getSelectedFile().toString());
        } else {
            // Any other action source is the checkbox, which controls whether the URL can be
            // edited.
            updateFieldStates();
        }
        // Refresh runs after both branches, so a new path or a toggled checkbox are both reported.
        owner.owner.refresh();
    }

    /**
     * Builds the panel contents.
     */
    @Override
    public final void buildPanel() {
        // paths and labels
        pathField = TextFields.newTextField(owner.owner.documentListener);
        fileLabel = new JLabel();
        fileLabel.setForeground(Color.BLACK);
        fileLabel.addMouseListener(new FieldFocusListener(pathField));
        // button and checkbox
        browseButton = TextFields.newButton(this);
        enableCheckBox = TextFields.newCheckBox(this);
        // text field and label
        urlField = TextFields.newTextField(owner.owner.documentListener);
        urlLabel = new JLabel();
        urlLabel.setForeground(Color.BLACK);
        urlLabel.addMouseListener(new FieldFocusListener(urlField));

        // build the layout
        final FormLayout formLayout =
                new FormLayout("p, 4dlu, p:g, 4dlu, p:none",
                        "p, p, 10dlu, p, 2dlu, p");
        // Rows 2, 4 and 6 are grouped to share one height, so the file row, the checkbox and the
        // URL row line up evenly.
        formLayout.setRowGroups(new int[][] {{2, 4, 6}});

        panel.setLayout(formLayout);
        CellConstraints cellConstraints = new CellConstraints();

        // build the container
        panel.add(descriptionPane, cellConstraints.xyw(1, 1, 5));
        // file
        panel.add(fileLabel, cellConstraints.xy(1, 2));
        panel.add(pathField, cellConstraints.xy(3, 2));
        panel.add(browseButton, cellConstraints.xy(5, 2));
        // checkbox
        panel.add(enableCheckBox,
                cellConstraints.xyw(1, 4, 5));
        // url
        panel.add(urlLabel, cellConstraints.xy(1, 6));
        panel.add(urlField, cellConstraints.xyw(3, 6, 3));
    }

    /**
     * Commits any changes the user has made.
     *
     * @param settings the settings to update
     */
    @Override
    protected final void saveToSettings(Settings2 settings) {
        // update path
        settings.browserProgram = TextFields.getNonEmptyText(pathField);
        // enable switch
        settings.startBrowser = enableCheckBox.isSelected();
        // set URL as entered by the user
        final String trimmedUrl = TextFields.getTrimmedText(urlField);
        // An empty or blank URL is stored as about:blank, so the stored URL is never empty.
        settings.homePage = trimmedUrl.length() > 0 ? trimmedUrl : "about:blank";
    }

    /**
     * Places settings into components.
     *
     * @param settings the settings to consult
     */
    @Override
    protected final void loadFromSettings(Settings2 settings) {
        enableCheckBox.setSelected(settings.startBrowser);
        pathField.setText(
                settings.browserProgram != null ? settings.browserProgram : "");
        // A null URL is shown as about:blank, the same default saveToSettings stores for an empty
        // field.
        urlField.setText(settings.homePage != null ? settings.homePage : "about:blank");
        // Field states are updated after the checkbox is set so the URL field follows the loaded
        // value.
        updateFieldStates();
    }

    /**
     * Called when the user has clicked the OK button.
     *
     * @param settings the settings to compare
     * @return true if the settings changed
     */
    @Override
    public final boolean handleInput(Settings2 settings) {
        return selected = FileArrays.stringDiffers(helpViewer.browserProgram,
                        settings.browserProgram) ||
                helpViewer.startBrowser != settings.startBrowser ||
                FileArrays.stringDiffers(helpViewer.homePage, settings.homePage);
    }

    /**
     * Updates field states.
     */
    private void updateFieldStates() {
        // the url is only editable while the checkbox is selected
        final boolean enableURL = enableCheckBox.isSelected();
        // url text field and label
        TextFields.setComponentEnabled(urlField, enableURL);
        TextFields.setComponentEnabled(urlLabel, enableURL);
    }

    /**
     * Loads component content.
     */
    @Override
    public final void loadContent() {
        // The title is built from the browser name and the product name instead of a fixed key.
        buttonFactory.setTextComponentText(descriptionPane,
                Messages.formatMessageArgs(720,
                        new String[] {
                                helpViewer.browserProgram,
                                AppFeatures.productName}),
                null);
        // Each label and its field share a pair of IDs in swapped order.
        buttonFactory.setLabelTextWithMnemonic(fileLabel, 718,
                721);
        buttonFactory.setTextFieldKeys(pathField, 721,
                718);
        buttonFactory.setButtonKey(browseButton, 717);
        buttonFactory.setButtonKeys(enableCheckBox, 715,
                719);
        buttonFactory.setLabelTextWithMnemonic(urlLabel, 714,
                719);
        buttonFactory.setTextFieldKeys(urlField, 719,
                714);
    }

    /**
     * Returns the ID of the page title.
     *
     * @return the title ID
     */
    @Override
    public final int getTitleId() {
        return 722;
    }

    /**
     * Returns the ID of the tooltip for this panel.
     *
     * @return the tooltip ID
     */
    @Override
    public final int getTooltipId() {
        return 721;
    }

    /**
     * Returns the help target for this page.
     *
     * @return the help key
     */
    @Override
    public final Object getHelpTarget() {
        return "browser";
    }
}
