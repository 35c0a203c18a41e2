package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The panel for the access options.
 */
final class AccessOptionsPanel extends PagePanel
        implements Localized, ActionListener {

    /** the mode radio buttons */
    private JRadioButton[] radioButtons;

    /** the text fields of the first address of the range */
    private JTextField[] fromFields;

    /** the text fields of the last address of the range */
    private JTextField[] toFields;

    /** the label for the first text field */
    private JLabel firstLabel;

    /** the label for the second text field */
    private JLabel secondLabel;

    /** the label for the third text field */
    private JLabel thirdLabel;

    /** the label for the fourth text field */
    private JLabel fourthLabel;

    /** the label for the fifth text field */
    private JLabel fifthLabel;

    /** the label for the sixth text field */
    private JLabel sixthLabel;

    /** the label for the seventh text field */
    private JLabel seventhLabel;

    /** the label for the eighth text field */
    private JLabel eighthLabel;

    /** the table with the address ranges */
    private JTable table;

    /** the scrollpane to hold the table */
    private JScrollPane tableScrollPane;

    /** the first hint panel */
    private TitledPanel panelA;

    /** the first hint editor pane */
    private JEditorPane editorA;

    /** the second hint panel */
    private TitledPanel panelB;

    /** the second hint editor pane */
    private JEditorPane editorB;

    /** the parent owner node */
    private GeneralOptionsNode owner;

    /**
     * Creates the access options panel.
     *
     * @param node the tree node that owns this panel
     */
    AccessOptionsPanel(GeneralOptionsNode node) {
        // The node is kept here as well so the panel can reach owner.owner for the shared document
        // listener and refresh calls.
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
        // Fields and table are re-enabled first so the refresh that follows sees the state
        // matching the newly selected mode.
        updateEnabledState();
        owner.owner.refresh();
    }

    /**
     * Builds the panel contents.
     */
    @Override
    public final void buildPanel() {
        // Three mode buttons are created, and the layout code below places them by index 0, 1 and
        // 2, so the count must stay at three.
        radioButtons = TextFields.newRadioButtons(3, this);
        // Top text alignment keeps each button label level with the top of its row when the label
        // wraps over several lines.
        radioButtons[0].setVerticalTextPosition(JLabel.TOP);
        radioButtons[1].setVerticalTextPosition(JLabel.TOP);
        radioButtons[2].setVerticalTextPosition(JLabel.TOP);

        // text fields to the array
        toFields = new JTextField[4];
        fromFields = new JTextField[4];
        // The loop counts down from 3 to 0 and fills both arrays at the same index, so each
        // address part has one from field and one to field.
        for (int index = 4; index-- > 0; ) {
            fromFields[index] = TextFields.newTextFieldWithListener(
                    new IntegerDocument(),
                    null,
                    3,
                    owner.owner.documentListener);
            toFields[index] = TextFields.newTextFieldWithListener(
                    new IntegerDocument(),
                    null,
                    3,
                    owner.owner.documentListener);
        }

        // labels in front of and between the address fields
        firstLabel = new JLabel();
        // The dot labels go between the four number fields of each row, so a row reads as a dotted
        // four-part address.
        secondLabel = new JLabel(".");
        thirdLabel = new JLabel(".");
        fourthLabel = new JLabel(".");
        // The first and fifth labels start each row and get their text later in loadContent.
        fifthLabel = new JLabel();
        sixthLabel = new JLabel(".");
        seventhLabel = new JLabel(".");
        eighthLabel = new JLabel(".");

        // editor panes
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

        // build the table of ranges
        table = new JTable();
        tableScrollPane = new JScrollPane(table);
        // build the table if at least two ranges are defined
        boolean simpleMode = AppConfig.instance.accessRanges != null &&
                AppConfig.instance.accessRanges.length > 1;
        if (simpleMode) {
            // set the data model and attributes
            table.setModel(new ItemTableModel(AppConfig.instance.accessRanges));
            table.setShowGrid(false);
            table.setRowMargin(0);
            table.setShowHorizontalLines(false);
            table.setShowVerticalLines(false);
            table.getSelectionModel().setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            // The viewport is asked for a height of 20 pixels, about one row at the 18-pixel row
            // height set below.
            table.setPreferredScrollableViewportSize(new Dimension(10, 2 * 10));
            table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            final int TABLE_ROW_HEIGHT = 2 * 9;
            table.setRowHeight(TABLE_ROW_HEIGHT);

            // set one cell renderer for both columns
            TableCellRendererPanel renderer = new TableCellRendererPanel();
            TableColumnModel columnModel = table.getColumnModel();
            columnModel.getColumn(0).setCellRenderer(renderer);
            columnModel.getColumn(1).setCellRenderer(renderer);

            // set the header
            JTableHeader tableHeader = table.getTableHeader();
            // Column reordering is turned off so that column 0 and column 1 keep the order the
            // renderer and model expect.
            tableHeader.setReorderingAllowed(false);
            tableHeader.setBackground(Color.WHITE);
            final JViewport viewPort = tableScrollPane.getViewport();
            viewPort.setBackground(Color.white);
            tableScrollPane.setOpaque(false);

            // set the layout for the table view
            formLayout = new FormLayout("15dlu, p:g, p:g",
                                        "p, p, 4dlu," +
                                        "p, 3dlu, f:p:g, 4dlu," +
                                        "p, 15dlu," +
                                        "p");
            panel.setLayout(formLayout);

            // build the layout
            panel.add(descriptionPane, cellConstraints.xyw(1, 1, 3));
            // mode buttons
            panel.add(radioButtons[0],
                          cellConstraints.xyw(1, 2, 3));
            panel.add(radioButtons[1],
                          cellConstraints.xyw(1, 4, 3));
            // the table below the second mode
            panel.add(tableScrollPane, cellConstraints.xy(2, 6));
            panel.add(radioButtons[2],
                          cellConstraints.xyw(1, 8, 3));
            // hint panel
            panel.add(panelA,
                          cellConstraints.xyw(1, 10, 3));
            // advanced mode
            if (AppFeatures.advancedMode) {
                // Two rows are appended here (a 15dlu gap and the row for panelB), which makes row
                // 12 exist for the add below.
                formLayout.appendRow(RowSpec.decode("15dlu"));
                formLayout.appendRow(RowSpec.decode("p"));
                // second hint panel
                panel.add(panelB,
                              cellConstraints.xyw(1, 12, 3));

                // disable the second and third mode
                TextFields.setComponentEnabled(radioButtons[1], false);
                TextFields.setComponentEnabled(radioButtons[2], false);

                // make the fields transparent
                for (int index = 4; index-- > 0; ) {
                    fromFields[index].setOpaque(false);
                    toFields[index].setOpaque(false);
                }
            }
        } else {

            // build the range panel
            formLayout = new FormLayout("p, p, p, p, p, p, p, p",
                                        "p, 3dlu, p");
            JPanel rangePanel = new JPanel(formLayout);
            rangePanel.setOpaque(false);

            // add the text fields to the layout
            rangePanel.add(firstLabel, cellConstraints.xy(1, 1));
            rangePanel.add(fromFields[0], cellConstraints.xy(2, 1));
            rangePanel.add(secondLabel, cellConstraints.xy(3, 1));
            rangePanel.add(fromFields[1], cellConstraints.xy(4, 1));
            rangePanel.add(thirdLabel, cellConstraints.xy(5, 1));
            rangePanel.add(fromFields[2], cellConstraints.xy(6, 1));
            rangePanel.add(fourthLabel, cellConstraints.xy(7, 1));
            rangePanel.add(fromFields[3], cellConstraints.xy(8, 1));
            rangePanel.add(fifthLabel, cellConstraints.xy(1, 3));
            rangePanel.add(toFields[0], cellConstraints.xy(2, 3));
            rangePanel.add(sixthLabel, cellConstraints.xy(3, 3));
            rangePanel.add(toFields[1], cellConstraints.xy(4, 3));
            rangePanel.add(seventhLabel, cellConstraints.xy(5, 3));
            rangePanel.add(toFields[2], cellConstraints.xy(6, 3));
            rangePanel.add(eighthLabel, cellConstraints.xy(7, 3));
            rangePanel.add(toFields[3], cellConstraints.xy(8, 3));

            // push the panels together
            formLayout = new FormLayout("15dlu, p, p:g",
                                        "p, 4dlu," +
                                        "p, 3dlu, p, 4dlu," +
                                        "p");
            JPanel optionPanel = new JPanel(formLayout);
            optionPanel.setOpaque(false);

            // add controls to the layout
            optionPanel.add(radioButtons[0],
                            cellConstraints.xyw(1, 1, 3));
            optionPanel.add(radioButtons[1],
                            cellConstraints.xyw(1, 3, 3));
            optionPanel.add(rangePanel,
                            cellConstraints.xy(2, 5));
            optionPanel.add(radioButtons[2],
                            cellConstraints.xyw(1, 7, 3));

            formLayout = new FormLayout("p:g",
                                        "p, p, 15dlu, p");
            panel.setLayout(formLayout);

            // build the basic configuration panel
            panel.add(descriptionPane, cellConstraints.xy(1, 1));
            panel.add(optionPanel, cellConstraints.xy(1, 2));
            // hint panel
            panel.add(panelA, cellConstraints.xy(1, 4));
            // advanced mode
            if (AppFeatures.advancedMode) {
                // Two rows are appended so that row 6 exists for panelB; the column layout here
                // has only one column.
                formLayout.appendRow(RowSpec.decode("15dlu"));
                formLayout.appendRow(RowSpec.decode("p"));
                panel.add(panelB,
                              cellConstraints.xy(1, 6));
                // disable the second and third mode
                TextFields.setComponentEnabled(radioButtons[1], false);
                TextFields.setComponentEnabled(radioButtons[2], false);
                // make the fields transparent
                for (int index = 4; index-- > 0; ) {
                    toFields[index].setOpaque(false);
                    fromFields[index].setOpaque(false);
                }
            }
        }
    }

    /**
     * Updates enabled state of fields
     */
    private void updateEnabledState() {
        // remote mode or something else?
        final boolean isRemoteMode = AppFeatures.accessEnabled &&
                radioButtons[1].isSelected();
        // update document fields
        for (int index = 0; index < 4; index++) {
            TextFields.setComponentEnabled(fromFields[index], isRemoteMode);
            TextFields.setComponentEnabled(toFields[index], isRemoteMode);
        }
        TextFields.setComponentEnabled(firstLabel, isRemoteMode);
        TextFields.setComponentEnabled(secondLabel, isRemoteMode);
        TextFields.setComponentEnabled(thirdLabel, isRemoteMode);
        TextFields.setComponentEnabled(fourthLabel, isRemoteMode);
        TextFields.setComponentEnabled(fifthLabel, isRemoteMode);
        TextFields.setComponentEnabled(sixthLabel, isRemoteMode);
        TextFields.setComponentEnabled(seventhLabel, isRemoteMode);
        TextFields.setComponentEnabled(eighthLabel, isRemoteMode);

        // determine correct rendering colours
        final Color selectableColour = isRemoteMode ?
                Color.WHITE : TreeDialog.lightBackground;

        // update components
        TextFields.setComponentEnabled(table, isRemoteMode);
        table.setBackground(selectableColour);
        table.getTableHeader().setBackground(selectableColour);
        (tableScrollPane.getViewport()).setBackground(selectableColour);
    }

    /**
     * Commits any changes the user has made.
     *
     * @param settings the settings to update
     */
    @Override
    protected final void saveToSettings(Settings2 settings) {
        // The mode is the index of the selected button; with the table layout this is all that
        // gets stored.
        settings.clientAccess = TextFields.selectedIndex(radioButtons);
        // With more than one configured range the table owns the ranges, so the text fields
        // are not read back.
        if (settings.accessRanges != null &&
                settings.accessRanges.length > 1)
            return;
        // initialise the values
        int[] fromAddress = new int[4];
        int[] toAddress = new int[4];
        for (int index = 0; index < 4; index++) {
            // set the first address
            fromAddress[index] = ((IntegerDocument)fromFields[index]
                    .getDocument()).getIntValueOr(-1);
            if (fromAddress[index] == -1) {
                fromAddress[index] = 0;
                if (settings.clientAccess == 1)
                    settings.clientAccess = 0;
            }
            // set the last address
            toAddress[index] = ((IntegerDocument)toFields[index]
                    .getDocument()).getIntValueOr(-1);
            if (toAddress[index] == -1) {
                toAddress[index] = 0;
                if (settings.clientAccess == 1)
                    settings.clientAccess = 0;
            }
        }
        // don't forget to store the range
        IpRange range = new IpRange();
        range.setFrom(fromAddress);
        range.setTo(toAddress);
        // Only one range is stored from the fields, and it replaces whatever list the settings
        // held.
        settings.accessRanges = new IpRange[] {range};
    }

    /**
     * Places settings into components.
     *
     * @param settings the settings to consult
     */
    @Override
    protected final void loadFromSettings(Settings2 settings) {
        // select the mode button
        radioButtons[settings.clientAccess].setSelected(true);
        // update text fields if needed
        if (settings.accessRanges != null) {
            // Only the first range is shown in the fields, and each array must hold at least
            // four parts.
            IpRange range = settings.accessRanges[0];
            final int[] fromAddress = range.getFrom();
            final int[] toAddress = range.getTo();
            for (int index = 0; index < 4; index++) {
                int dottedValue = fromAddress[index];
                // Parts outside 0 to 255 are blanked and marked red, and the first mode is
                // selected in place of the stored one.
                if (dottedValue < 0 ||
                        dottedValue > 255) {
                    fromFields[index].setText("");
                    fromFields[index].setBackground(Color.RED);
                    // fall back to the first mode
                    radioButtons[0]
                            .setSelected(true);
                } else {
                    fromFields[index].setText(Integer.toString(dottedValue));
                    fromFields[index].setBackground(Color.WHITE);
                }
                dottedValue = toAddress[index];
                if (dottedValue < 0 ||
                        dottedValue > 255) {
                    toFields[index].setText("");
                    toFields[index].setBackground(Color.RED);
                    // fall back to the first mode
                    radioButtons[0]
                            .setSelected(true);
                } else {
                    toFields[index].setText(Integer.toString(dottedValue));
                    toFields[index].setBackground(Color.WHITE);
                }
            }
        }
        // update the proper field
        updateEnabledState();
    }

    /**
     * Called when the user has clicked the OK button.
     *
     * @param settings the settings to compare
     * @return true if the settings changed
     */
    @Override
    public final boolean handleInput(Settings2 settings) {
        // compare ranges using diff utility
        final boolean rangesDiffer = helpViewer.accessRanges != null &&
                settings.accessRanges != null ?
                FileArrays.intArraysDiffer(
                        helpViewer.accessRanges[0].getFrom(),
                        settings.accessRanges[0].getFrom()) ||
                        FileArrays.intArraysDiffer(
                                helpViewer.accessRanges[0].getTo(),
                                settings.accessRanges[0].getTo()) :
                helpViewer.accessRanges != null && settings.accessRanges == null ||
                        helpViewer.accessRanges == null && settings.accessRanges != null;

        // one of the variables is different - changes took place
        return selected = helpViewer.clientAccess != settings.clientAccess || rangesDiffer;
    }

    /**
     * Loads component content.
     */
    @Override
    public final void loadContent() {
        // The numbers are message IDs for the texts and tooltips of each component.
        buttonFactory.setTextComponentKey(descriptionPane, 739);
        buttonFactory.setButtonKey(radioButtons[0], 737);
        buttonFactory.setButtonKey(radioButtons[1], 736);
        buttonFactory.setButtonKey(radioButtons[2], 723);
        buttonFactory.setLabelText(firstLabel, 735);
        buttonFactory.setLabelText(fifthLabel, 734);
        buttonFactory.setTextFieldKey(fromFields[0], 731);
        buttonFactory.setTextFieldKey(fromFields[1], 730);
        buttonFactory.setTextFieldKey(fromFields[2], 729);
        buttonFactory.setTextFieldKey(fromFields[3], 728);
        buttonFactory.setTextFieldKey(toFields[0], 727);
        buttonFactory.setTextFieldKey(toFields[1], 726);
        buttonFactory.setTextFieldKey(toFields[2], 725);
        buttonFactory.setTextFieldKey(toFields[3], 724);
        // The same ID is used for both the title and its tooltip.
        panelA.setTitle(742, 742);
        buttonFactory.setTextComponentKey(editorA, 738);
        panelB.setTitle(779, 779);
        buttonFactory.setTextComponentKey(editorB, GeneralOptionsNode.getLicenseCode());
    }

    /**
     * Returns the ID of the page title.
     *
     * @return the title ID
     */
    @Override
    public final int getTitleId() {
        return 741;
    }

    /**
     * Returns the ID of the tooltip for this panel.
     *
     * @return the tooltip ID
     */
    @Override
    public final int getTooltipId() {
        return 740;
    }

    /**
     * Returns the help target for this page.
     *
     * @return the help key
     */
    @Override
    public final Object getHelpTarget() {
        return "access";
    }
}
