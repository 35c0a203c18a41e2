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
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Filter panel for advertising filter sets
 * 
 */
public final class AdvertisingFilterPanel extends ProxyPageBase implements ActionListener, Logger 
{

/**
 * Parent panel and filter kind
 */
private FilterPanel owner;
/**
 * Always the shared AdFilterList instance; its entries fill the set list and its rows fill the
 * value table.
 */
private final AdFilterList filterKind;

/**
 * Components
 */
private JCheckBox enableBox;
/**
 * Opens the edit dialog; enabled only while enableBox is selected.
 */
private JButton editButton;
private JLabel setLabel;
/**
 * Set list model; its selected entries decide which filter rows the value table shows.
 */
private SelectableItemTableModel tableModel;
private JTable selectionTable;
/**
 * Package visible because AdvertisingHeaderListener re-sorts this model on header clicks.
 */
EditableTableModel valueModel;
/**
 * Package visible so the header listener can map a click position to a column.
 */
JTable valueTable;
private JScrollPane selectionScroll;
private JScrollPane valueScroll;
private JEditorPane noteEditor;
private TitledPanel noteContainer;

/**
 * Current sort column and direction
 */
int sortColumn = 0;
boolean sortAscending = true;

/**
 * Constructor
 * 
 * @param owner parent filter panel
 */
public AdvertisingFilterPanel( final FilterPanel owner ) {
    // The base page is told about the owner too; the field below keeps a typed reference for
    // reaching owner.owner.
    super( owner );
    this.filterKind = AdFilterList.INSTANCE;
    this.owner = owner;
    }

/**
 * Creates the filter panel on the first request
 */
@Override
public final void buildPanel()
    {
    // The panel listens to its own check box, so a toggle reaches actionPerformed and recolours
    // the tables.
    enableBox = TextFields.newCheckBox( this );
    
    // Create edit button
    editButton = TextFields.newButton( this );
    
    // Create table model
    tableModel = new SelectableItemTableModel( owner.owner, this );
    
    // Create table
    selectionTable = new JTable( tableModel );
    // Column 0 is the check box column; min, max and preferred are all 20 so it stays at that
    // fixed width.
    TableColumn select = selectionTable.getColumnModel().getColumn( 0 );
    select.setCellRenderer( new CheckBoxCellRenderer() );
    select.setPreferredWidth( 20 );
    select.setMinWidth( 20 );
    select.setMaxWidth( 20 );
    selectionTable.setShowGrid( false );
    selectionTable.setRowMargin( 0 );
    selectionTable.setShowHorizontalLines( false );
    selectionTable.setShowVerticalLines( false );
    selectionTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    selectionTable.setAutoscrolls( false );
    selectionTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
    // No header, so the "Set" label built below stands in as the column title.
    selectionTable.setTableHeader( null );
    // A small preferred size lets the split pane and the form layout give the table its room, not
    // its row count.
    selectionTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );
    
    // Create scroll pane
    selectionScroll = new JScrollPane( selectionTable );
    selectionScroll.setOpaque( false );

    // Create label
    setLabel = new JLabel( "Set", SwingConstants.CENTER );
    setLabel.setOpaque( true );
    setLabel.setBackground( Color.WHITE );
    // The label sits above the table and is recoloured with it in updateColors().
    setLabel.setBorder( new RaisedBevelBorder() );
    
    // Create left panel
    CellConstraints c = new CellConstraints();
    // Column 1 is a 1dlu gap on the right; row 2 holds the label and row 3 the growing table.
    FormLayout l = new FormLayout( "f:p:g, 1dlu", "2dlu, p, f:p:g, 5dlu" );
    JPanel leftPanel = new JPanel( l );
    leftPanel.setOpaque( false );
    leftPanel.add( setLabel, c.xy( 1, 2 ) );
    leftPanel.add( selectionScroll, c.xy( 1, 3 ) );
    
    // Built with false; the value table stays single selection and is sorted only through
    // sortColumn and sortAscending.
    valueModel = new BasicFilterTableModel( false );
    valueTable = new JTable( valueModel );

    valueTable.setShowGrid( false );
    valueTable.setRowMargin( 0 );
    valueTable.setShowHorizontalLines( false );
    valueTable.setShowVerticalLines( false );
    valueTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
    valueTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    valueTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );
    valueTable.setRowHeight( 18 );
    
    // Set renderer on all value columns
    TypeNameCellRenderer renderer = new TypeNameCellRenderer( 
    	0, ArchivalFilterDialog.ARCHIVAL_OPTIONS );
    TableColumnModel columns = valueTable.getColumnModel();
    columns.getColumn( 0 ).setCellRenderer( renderer );
    columns.getColumn( 1 ).setCellRenderer( renderer );
    // Assumes the value model has at least three columns; a smaller model makes getColumn throw.
    columns.getColumn( 2 ).setCellRenderer( renderer );
    
    JTableHeader header = valueTable.getTableHeader();
    // Reordering is off because header clicks are mapped to model columns by position.
    header.setReorderingAllowed( false );
    header.addMouseListener( new AdvertisingHeaderListener( this ) );
    
    valueScroll = new JScrollPane( valueTable );
    valueScroll.setOpaque( false );

    // Create right panel
    l = new FormLayout( "2dlu, f:p:g", "2dlu, f:p:g, 5dlu" );
    JPanel rightPanel = new JPanel( l );
    rightPanel.setOpaque( false );
    rightPanel.add( valueScroll, c.xy( 2, 2 ) );

    // Create sub-panel with split sub-panes
    JSplitPane subPanel = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, leftPanel, rightPanel );
    subPanel.setDividerSize( 3 );
    subPanel.setBorder( BorderFactory.createEmptyBorder() );
    subPanel.setOpaque( false );
    // Extra width is shared 20% left and 80% right; the divider starts in the middle.
    subPanel.setResizeWeight( 0.2 );
    subPanel.setDividerLocation( 0.5 );
    
    // Create note container
    noteEditor = TextFields.newEditorPane( false, 0, 0 );
    l = new FormLayout( "p:g", "p" );
    noteContainer = new TitledPanel( l );
    noteContainer.add( noteEditor, c.xy( 1, 1 ) );
    
    // Create main panel
    l = new FormLayout( "f:p:g, p", "p, p, 5dlu, f:p:g" );
    panel.setLayout( l );
    panel.add( descriptionPane, c.xyw( 1, 1, 2 ) );
    panel.add( enableBox, c.xy( 1, 2 ) );
    panel.add( editButton, c.xy( 2, 2 ) );
    panel.add( subPanel, c.xyw( 1, 4, 2 ) );
    
    // If panel is not expanded, add note container below
    if ( !isExpandedByDefault() ) {
        l.appendRow( RowSpec.decode( "5dlu" ) );
        l.appendRow( RowSpec.decode( "p" ) );
        l.appendRow( RowSpec.decode( "3dlu" ) );
        panel.add( noteContainer, c.xyw( 1, 6, 2 ) );
        }
    }

/**
 * Handles an action for the specified event
 * 
 * @param e event to be handled
 */
@Override
public final void actionPerformed( ActionEvent e )
    {
    Object source = e.getSource();
    
    // If edit button requested, open edit dialog
    if ( editButton == source )
        {
        // The dialog gets this panel so that it can call back to reload the set list.
        new UrlFilterPanel( owner.owner, this );
        return;
        }
    
    // Change state
    if ( enableBox == source )
        {
        // Recolour before refresh so the dialog redraws with the new enabled state.
        updateColors();
        owner.owner.refresh();
        }
    }

/**
 * Updates colors in all components and repaints
 */
private void updateColors()
    { 
    // Get enabled state
    TextFields.setComponentEnabled( enableBox, AppFeatures.e );
    boolean isEnabled = enableBox.isSelected();
    // White marks the editable state; disabled parts take the dialog's light background.
    Color color = isEnabled ? Color.WHITE : TreeDialog.lightBackground;
    
    // Setup button and label
    TextFields.setComponentEnabled( editButton, isEnabled );
    setLabel.setBackground( color );
    
    // Setup selection table
    TextFields.setComponentEnabled( selectionTable, isEnabled );
    selectionTable.setBackground( color );
    // The viewport is recoloured too, or space below the last row keeps the old colour.
    selectionScroll.getViewport().setBackground( color );
    
    // Setup value table
    TextFields.setComponentEnabled( valueTable, isEnabled );
    valueTable.setBackground( color );
    // The header is painted separately from the table, so it needs its own background.
    valueTable.getTableHeader().setBackground( color );
    valueScroll.getViewport().setBackground( color );
    }

/**
 * Initializes the panel from the given profile
 */
@Override
protected final void loadSettings( Profile profile )
    {
    // Cleared before loading so restoring a profile does not itself count as a change.
    changed = false;
    
    // Setup check box and list model
    enableBox.setSelected( profile.useAdFilter );
    // Names saved in the profile mark which entries start checked.
    tableModel.loadItems( filterKind.lists.keySet(), profile.adFilterNames );
    
    // Select first item on list
    if ( tableModel.getRowCount() > 0 )
    	selectionTable.setRowSelectionInterval( 0, 0 );
    
    // Refresh value table
    dump();
    // Colours last, once the check box reflects the profile.
    updateColors();
    }


/**
 * Dumps updated list of filters to table model
 */
@Override
public final void dump()
    {
    // Set filter in model
    valueModel.setRows( filterKind.getRulesFor( tableModel.selectedValues() ) );
    // The rows are sorted again after each reload so the chosen order survives a change of sets.
    valueModel.sortByColumn( sortColumn, sortAscending );
    
    // Resize column, if possible
    FontMetrics fm = TypeNameCellRenderer.fontMetrics;
    if ( fm != null )
        {
        TableColumnModel columns = valueTable.getColumnModel();
        
        // Check all columns but the last
        for ( int cellLength, maxLength, i = valueModel.getColumnCount() - 1; i-- > 0; )
            {
            // -1 stays if the table has no rows, so an empty column gets preferred width -1.
            maxLength = -1;
            
            // Get column and find maximum rendering width
            TableColumn column = columns.getColumn( i );
            for ( int r = valueModel.getRowCount(); r-- > 0; )
                if ( ( cellLength = fm.stringWidth( valueModel.getValueAt( r, i ).toString() ) ) > maxLength )
                    maxLength = cellLength;
                    
            // Optimize column size
            column.setPreferredWidth( maxLength );
            }
        }
    }

/**
 * Reloads the set list, keeping the current selection
 */
@Override
public final void resume()
    {
    // The checked names are read before the reload and then reapplied, so edits to the entries
    // keep the user's choices.
    String[] names = tableModel.selectedValues();
    tableModel.loadItems( filterKind.lists.keySet(), names );
    
    // Select first item on list
    if ( tableModel.getRowCount() > 0 )
    	selectionTable.setRowSelectionInterval( 0, 0 );
    
    dump();
    }

/**
 * Saves settings to user profile
 */
@Override
protected final void saveSettings( Profile profile )
    {
    // Add list of names and enable state to profile
    profile.adFilterNames = tableModel.selectedValues();
    // Goes through the setter, whereas loadSettings reads the useAdFilter field directly.
    profile.setUseAdFilter( enableBox.isSelected() );
    }

/**
 * Checks if settings in panel are different from those in profile
 */
@Override
public final boolean isModified( Profile profile  )
    {
    // Compare with pending profile
    SurfSetDialog dialog = (SurfSetDialog) owner.owner;
    Profile savedProfile = dialog.currentSet;
    
    // Compares the dialog's pending profile with the given one; only the bypass flag and the name
    // list count.
    changed = savedProfile.useAdFilter != profile.useAdFilter ||
    	FileArrays.objectArraysDiffer( savedProfile.adFilterNames, profile.adFilterNames );
   
    // Show if settings have changed
    return changed;
    }

/**
 * @return message identifier for the panel
 */
@Override
public final int getTooltipId()
	{
	return 873;
	}
/**
 * Gets the panel title
 * 
 * @return value of bundle containing title for the panel
 */
@Override
public final String toString()
	{
	return Messages.getMessage( 874 );
	}

/**
 * Places all the messages in each component used by the panel
 */
@Override
public final void loadContent()
    {
    // Set description
    buttonFactory.setTextComponentKey( descriptionPane, 870 );
    
    // Set tooltip and text on main components
    buttonFactory.setButtonKeys( enableBox, 867, 866 );
    buttonFactory.setButtonKeys( editButton, 856, 855 );
    buttonFactory.setAccessibleNameAndDescription( selectionTable, "Set", null );
    
    noteContainer.setTitle( 779, 779 );
    buttonFactory.setTextComponentKey( noteEditor, FilterPanel.getLicenseCode() );
    }

/**
 * @return key used by help system
 */
@Override
public final Object getHelpTarget()
    {
    return "advertisingFilter";
    }

/**
 * @return always false
 */
@Override
protected final boolean isSelectable()
    {
    return false;
    }

/**
 * Determines if panel is expanded (no note is added then)
 */
@Override
public final boolean isExpandedByDefault()
    {
    // When this is true the note container is never added in buildPanel().
    return AppFeatures.e;
    }

/**
 * @return message identifier for the panel title area
 */
@Override
public final int getTitleId()
    {
    return 871;
    }

}
