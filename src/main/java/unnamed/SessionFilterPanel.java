/*
 * Edits a Profile's session filter through an on/off switch, a left table of rule-list names to
 * tick and a right table of the rules for the ticked names. dump drives the right side. It asks
 * SessionIdRules for the rules of the selected names and sorts them by sortColumn and
 * sortAscending, which ColumnSortListener changes from header clicks. It then fits the column
 * widths. resume and loadSettings both reload the names from the rule lists' keys and then call
 * dump, keeping the two tables in step. The edit button opens a SessionFilterDialog for this page,
 * and a preview panel is added only when AppFeatures.enabled is false.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class SessionFilterPanel
extends ProxyPageBase
implements ActionListener, Logger {
    
    /**
     * One shared SessionIdRules instance. The keys of its lists supply the selectable names, and
     * getRulesFor supplies the rows of the value table.
     */
    private final SessionIdRules filterType
            = SessionIdRules.INSTANCE;
    
    /**
     * The FilterPanel this page belongs to. Its owner is used for refresh, for the edit dialog and
     * for the currentSet read in isModified.
     */
    private FilterPanel context;
    private JCheckBox enabledCheckBox;
    private JButton editButton;
    private JLabel setLabel;
    private SelectableItemTableModel checkTableModel;
    private JTable checkTable;
    
    /**
     * Package-private because ColumnSortListener reads valueTable and valueTableModel and updates
     * sortColumn and sortAscending directly.
     */
    SessionTableModel valueTableModel;
    JTable valueTable;
    /**
     * Starts at column 0, ascending. The values are kept between dump calls, so refilling the rows
     * keeps the order last chosen in the header.
     */
    int sortColumn = 0;
    boolean sortAscending = true;
    
    private JScrollPane checkScrollPane;
    private JScrollPane valueScrollPane;
    private TitledPanel previewPanel;
    private JEditorPane previewPane;
    
    SessionFilterPanel(final FilterPanel filterGroup) {
        super(filterGroup);
        context = filterGroup;
    }
    
    @Override
    public final void actionPerformed
            (final ActionEvent event) {
        final Object source = event.getSource();
        // Only the edit button and the check box are handled here, and events from any other
        // source are ignored.
        if (editButton == source) {
            new SessionFilterDialog
                    (context.owner, this);
        } else if (enabledCheckBox == source) {
            updateEnabledState();
            context.owner.refresh();
        }
    }
    
    @Override
    protected final boolean isSelectable() {
        return false;
    }
    
    @Override
    public final void buildPanel() {
        enabledCheckBox
                = TextFields.newCheckBox(this);
        editButton = TextFields.newButton(this);
        
        checkTableModel
                = new SelectableItemTableModel
                        (context.owner, this);
        checkTable = new JTable(checkTableModel);
        // The first column holds the check boxes. Equal preferred, minimum and maximum widths pin
        // it at 20 pixels, while AUTO_RESIZE_LAST_COLUMN gives the remaining width to the last
        // column.
        final TableColumn checkTableColumn
                = checkTable.getColumnModel()
                .getColumn(0);
        checkTableColumn.setCellRenderer
                (new CheckBoxCellRenderer());
        checkTableColumn.setPreferredWidth(20);
        checkTableColumn.setMinWidth(20);
        checkTableColumn.setMaxWidth(20);
        checkTable.setShowGrid(false);
        checkTable.setRowMargin(0);
        checkTable.setShowHorizontalLines(false);
        checkTable.setShowVerticalLines(false);
        checkTable.getSelectionModel()
                .setSelectionMode
                (ListSelectionModel
                .SINGLE_SELECTION);
        checkTable.setAutoscrolls(false);
        checkTable.setAutoResizeMode
                (JTable.AUTO_RESIZE_LAST_COLUMN);
        // With the header removed, setLabel, placed above the scroll pane in typePanel, serves as
        // this table's heading.
        checkTable.setTableHeader(null);
        // A tiny preferred viewport keeps the scroll pane from asking for room for every row, so
        // the form layout's filling rows and the split pane decide its size.
        checkTable.setPreferredScrollableViewportSize
                (new Dimension(10, 20));
        
        checkScrollPane
                = new JScrollPane(checkTable);
        checkScrollPane.setOpaque(false);
        
        setLabel = new JLabel("Set", JLabel.CENTER);
        setLabel.setOpaque(true);
        setLabel.setBackground(Color.WHITE);
        setLabel.setBorder(new RaisedBevelBorder());
        
        final CellConstraints cc
                = new CellConstraints();
        final FormLayout typeLayout
                = new FormLayout
                ("f:p:g, 1dlu",
                "2dlu, p, f:p:g, 5dlu");
        final JPanel typePanel = new JPanel(typeLayout);
        typePanel.setOpaque(false);
        typePanel.add(setLabel, cc.xy(1, 2));
        typePanel.add(checkScrollPane, cc.xy(1, 3));
        
        valueTableModel = new SessionTableModel(false);
        valueTable = new JTable(valueTableModel);
        valueTable.setShowGrid(false);
        valueTable.setRowMargin(0);
        valueTable.setShowHorizontalLines(false);
        valueTable.setShowVerticalLines(false);
        valueTable.getSelectionModel()
                .setSelectionMode
                (ListSelectionModel
                .SINGLE_SELECTION);
        valueTable.setPreferredScrollableViewportSize
                (new Dimension(10, 20));
        valueTable.setAutoResizeMode
                (JTable.AUTO_RESIZE_LAST_COLUMN);
        valueTable.setRowHeight(18);
        
        // One renderer instance is shared by five columns, so the value model must have at least
        // five columns or getColumn throws.
        final TypeNameCellRenderer renderer
                = new TypeNameCellRenderer
                        (0, ArchivalFilterDialog
                        .ARCHIVAL_OPTIONS);
        final TableColumnModel columnModel
                = valueTable.getColumnModel();
        columnModel.getColumn(0)
                .setCellRenderer(renderer);
        columnModel.getColumn(1)
                .setCellRenderer(renderer);
        columnModel.getColumn(2)
                .setCellRenderer(renderer);
        columnModel.getColumn(3)
                .setCellRenderer(renderer);
        columnModel.getColumn(4)
                .setCellRenderer(renderer);
        
        final JTableHeader header
                = valueTable.getTableHeader();
        // Reordering stays off because ColumnSortListener passes the view index from
        // getColumnIndexAtX straight to the model's sort. Without reordering, view and model
        // indices match.
        header.setReorderingAllowed(false);
        header.addMouseListener
                (new ColumnSortListener(this));
        
        valueScrollPane
                = new JScrollPane(valueTable);
        valueScrollPane.setOpaque(false);
        
        final FormLayout valueLayout
                = new FormLayout
                ("2dlu, f:p:g",
                "2dlu, f:p:g, 5dlu");
        final JPanel valuePanel = new JPanel(valueLayout);
        valuePanel.setOpaque(false);
        valuePanel.add(valueScrollPane, cc.xy(2, 2));
        
        // Continuous layout is on. A resize weight of 0.2 gives the name side a fifth of any extra
        // width, and the divider is set to half.
        final JSplitPane splitPane = new JSplitPane
                (JSplitPane.HORIZONTAL_SPLIT,
                true, typePanel, valuePanel);
        splitPane.setDividerSize(3);
        splitPane.setBorder
                (BorderFactory.createEmptyBorder());
        splitPane.setOpaque(false);
        splitPane.setResizeWeight(0.2d);
        splitPane.setDividerLocation(0.5d);
        
        previewPane = TextFields.newEditorPane
                (false, 0, 0);
        
        final FormLayout previewLayout
                = new FormLayout("p:g", "p");
        previewPanel = new TitledPanel(previewLayout);
        previewPanel.add
                (previewPane, cc.xy(1, 1));
        
        final FormLayout panelLayout
                = new FormLayout
                ("p:g, p",
                "p, p, 5dlu, f:p:g");
        panel.setLayout(panelLayout);
        panel.add(descriptionPane, cc.xyw(1, 1, 2));
        panel.add(enabledCheckBox, cc.xy(1, 2));
        panel.add(editButton, cc.xy(2, 2));
        panel.add(splitPane, cc.xyw(1, 4, 2));
        
        // The base layout has four rows and three more are appended, so the preview lands in row
        // 6, between a 5dlu and a 3dlu gap.
        if (!AppFeatures.enabled) {
            panelLayout.appendRow(RowSpec.decode("5dlu"));
            panelLayout.appendRow(RowSpec.decode("p"));
            panelLayout.appendRow(RowSpec.decode("3dlu"));
            panel.add(previewPanel, cc.xyw(1, 6, 2));
        }
    }
    
    @Override
    public final void dump() {
        // The value rows always follow the current ticks in the check table, and the stored sort
        // is applied again after every refill.
        valueTableModel.setRows
                (filterType.getRulesFor
                (checkTableModel.selectedValues()));
        valueTableModel.sortByColumn
                (sortColumn, sortAscending);
        
        // fit every column except the last to its widest value
        final FontMetrics metrics
                = TypeNameCellRenderer.fontMetrics;
        // Widths are fitted only when the renderer's shared FontMetrics is set. Otherwise the
        // columns keep their current widths.
        if (metrics != null) {
            final TableColumnModel columnModel
                    = valueTable.getColumnModel();
            // Example: with five columns, column starts at 4 and the loop body sees 3, 2, 1 and 0,
            // leaving the last column to AUTO_RESIZE_LAST_COLUMN.
            int column = valueTableModel
                    .getColumnCount() - 1;
            while (column-- > 0) {
                // Starting below zero lets any measured width, even 0, become the maximum. Each
                // cell is measured through its toString.
                int max = -1;
                final TableColumn tableColumn
                        = columnModel.getColumn(column);
                int row = valueTableModel.getRowCount();
                while (row-- > 0) {
                    final int width = metrics
                            .stringWidth(valueTableModel
                            .getValueAt(row, column).toString());
                    if (width > max) {
                        max = width;
                    }
                }
                tableColumn.setPreferredWidth(max);
            }
        }
    }
    
    @Override
    public final void resume() {
        // The ticked names are read before reloading and passed back to loadItems along with the
        // current list keys.
        final String[] names
                = checkTableModel.selectedValues();
        
        checkTableModel.loadItems
                (filterType.lists.keySet(), names);
        
        // setRowSelectionInterval throws IllegalArgumentException on an empty table, so the first
        // row is selected only when one exists.
        if (checkTableModel.getRowCount() > 0) {
            checkTable.setRowSelectionInterval(0, 0);
        }
        
        dump();
    }
    
    private void updateEnabledState() {
        // When AppFeatures.enabled is false, every control here is disabled whatever the check box
        // says.
        final boolean enabled = AppFeatures.enabled
                ? enabledCheckBox.isSelected()
                : false;
        // Disabled controls take the dialog's light background instead of white, and the label,
        // both tables, the header and both viewports are recolored together.
        final Color color = enabled
                ? Color.WHITE : TreeDialog.lightBackground;
        TextFields.setComponentEnabled
                (editButton, enabled);
        setLabel.setBackground(color);
        
        TextFields.setComponentEnabled
                (checkTable, enabled);
        checkTable.setBackground(color);
        checkScrollPane.getViewport().setBackground(color);
        
        TextFields.setComponentEnabled
                (valueTable, enabled);
        valueTable.setBackground(color);
        valueTable.getTableHeader().setBackground(color);
        valueScrollPane.getViewport().setBackground(color);
    }
    
    @Override
    protected final void saveSettings
            (final Profile profile) {
        // The names come from the check table's current ticks, and the flag goes through
        // setUseSessionFilter rather than a direct field write.
        profile.sessionFilterNames
                = checkTableModel.selectedValues();
        profile.setUseSessionFilter
                (enabledCheckBox.isSelected());
    }
    
    @Override
    protected final void loadSettings
            (final Profile profile) {
        // Cleared before the controls are filled. isModified sets it again.
        changed = false;
        
        enabledCheckBox.setSelected
                (profile.useSessionFilter);
        checkTableModel.loadItems(filterType.lists.keySet(),
                profile.sessionFilterNames);
        // Same guard as in resume, because an empty name list would make the selection call throw.
        if (checkTableModel.getRowCount() > 0) {
            checkTable.setRowSelectionInterval(0, 0);
        }
        
        // dump fills the value table from the just-loaded ticks, and only then are the enabled
        // state and colors applied.
        dump();
        updateEnabledState();
    }
    
    @Override
    public final boolean isModified
            (final Profile profile) {
        // The owner must be a SurfSetDialog; any other owner makes this cast throw.
        final Profile pendingProfile = ((SurfSetDialog)
                context.owner).currentSet;
        
        // True if the flag differs or objectArraysDiffer reports the name arrays as different. The
        // result is stored in changed.
        return changed = pendingProfile
                .useSessionFilter != profile.useSessionFilter
                || GroupNode.spacer.objectArraysDiffer
                (pendingProfile.sessionFilterNames, profile.sessionFilterNames);
    }
    
    @Override
    public final void loadContent() {
        buttonFactory.setTextComponentKey
                (descriptionPane, 861);
        buttonFactory.setButtonKeys
                (enabledCheckBox, 858, 857);
        buttonFactory.setButtonKeys
                (editButton, 856, 855);
        
        buttonFactory.setAccessibleNameAndDescription
                (checkTable, "Set", null);
        
        // previewPanel gets its title and text even when buildPanel did not add it to the page.
        previewPanel.setTitle(779, 779);
        // The preview text key is taken from FilterPanel.getLicenseCode() rather than a fixed
        // number.
        buttonFactory.setTextComponentKey
                (previewPane, FilterPanel.getLicenseCode());
    }
    
    @Override
    public final Object getHelpTarget() {
        return "sessionFilter";
    }
    
    @Override
    public final int getTooltipId() {
        return 862;
    }
    
    @Override
    public final int getTitleId() {
        return 864;
    }
    
    @Override
    public final String toString() {
        return Messages.getMessage(865);
    }
    
}
