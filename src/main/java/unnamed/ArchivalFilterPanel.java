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
 * Filter panel for archival filter sets
 * 
 */
final class ArchivalFilterPanel extends ProxyPageBase implements ActionListener, Logger
{

/**
 * Parent panel and filter kind
 */
private FilterPanel owner;
/**
 * Always the shared ArchivalFilterList instance, the source of the set list and the value rows.
 */
private final ArchivalFilterList filterKind;

/**
 * Components
 */
private JCheckBox enableBox;
/**
 * The sub and extra boxes report to the dialog's refresh listener; enableBox and lastOptionBox
 * report to this panel, which must recolour.
 */
private JCheckBox subOptionBox;
private JCheckBox extraOptionBox;
private JCheckBox lastOptionBox;

private JButton editButton;
private JLabel setLabel;
private SelectableItemTableModel tableModel;
private JTable selectionTable;
/**
 * Package visible so ArchivalHeaderListener can re-sort this model.
 */
ArchivalTableModel valueModel;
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
ArchivalFilterPanel( final FilterPanel owner ) 
	{
    super( owner );
    this.filterKind = ArchivalFilterList.INSTANCE;
    this.owner = owner;
	}

/**
 * Creates the filter panel on the first request
 */
@Override
public final void buildPanel()
    {
    enableBox = TextFields.newCheckBox( this );
    subOptionBox = TextFields.newCheckBox( owner.owner.refreshListener );
    extraOptionBox = TextFields.newCheckBox( owner.owner.refreshListener );
    lastOptionBox = TextFields.newCheckBox( this );
    
    // Create edit button
    editButton = TextFields.newButton( this );
    
    // Create table model
    tableModel = new SelectableItemTableModel( owner.owner, this );
    
    // Create table
    selectionTable = new JTable( tableModel );
    // Column 0 is the check box column, fixed at 20 pixels.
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
    // No header; the "Set" label above the table acts as its title.
    selectionTable.setTableHeader( null );
    selectionTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );
    
    // Create scroll pane
    selectionScroll = new JScrollPane( selectionTable );
    selectionScroll.setOpaque( false );

    // Create label
    setLabel = new JLabel( "Set", SwingConstants.CENTER );
    setLabel.setOpaque( true );
    setLabel.setBackground( Color.WHITE );
    setLabel.setBorder( new RaisedBevelBorder() );
    
    // Create left panel
    CellConstraints c = new CellConstraints();
    FormLayout l = new FormLayout( "f:p:g, 1dlu", "2dlu, p, f:p:g, 5dlu" );
    JPanel leftPanel = new JPanel( l );
    leftPanel.setOpaque( false );
    leftPanel.add( setLabel, c.xy( 1, 2 ) );
    leftPanel.add( selectionScroll, c.xy( 1, 3 ) );
  
    valueModel = new ArchivalTableModel( false );
    valueTable = new JTable( valueModel );

    // Set renderer on all value columns
    TableColumnModel columns = valueTable.getColumnModel();
    // Unlike the advertising panel, the renderer is built with 1, and four columns share it; the
    // model needs at least four columns.
    TypeNameCellRenderer renderer = new TypeNameCellRenderer( 
    	1, ArchivalFilterDialog.ARCHIVAL_OPTIONS );
    columns.getColumn( 0 ).setCellRenderer( renderer );
    columns.getColumn( 1 ).setCellRenderer( renderer );
    columns.getColumn( 2 ).setCellRenderer( renderer );
    columns.getColumn( 3 ).setCellRenderer( renderer );
    
    valueTable.setShowGrid( false );
    valueTable.setRowMargin( 0 );
    valueTable.setShowHorizontalLines( false );
    valueTable.setShowVerticalLines( false );
    valueTable.setRowHeight( 18 );
    valueTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    valueTable.setPreferredScrollableViewportSize( new Dimension( 10, 20 ) );
    valueTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
    
    JTableHeader header = valueTable.getTableHeader();
    // Reordering is off because header clicks are mapped to model columns by position.
    header.setReorderingAllowed( false );
    header.addMouseListener( new ArchivalHeaderListener( this ) );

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
    subPanel.setResizeWeight( 0.2 );
    // Extra width is shared 20% left and 80% right; the divider starts in the middle.
    subPanel.setDividerLocation( 0.5 );
    
    // Create note container
    noteEditor = TextFields.newEditorPane( false, 0, 0 );
    l = new FormLayout( "p:g", "p" );
    noteContainer = new TitledPanel( l );
    noteContainer.add( noteEditor, c.xy( 1, 1 ) );
    
    // Create main panel
    l = new FormLayout( "10dlu, p:g, p", "p, p, 3dlu, p, 3dlu, p, 3dlu, p, 10dlu, f:p:g, 3dlu" );
    panel.setLayout( l );
    panel.add( descriptionPane, c.xyw( 1, 1, 3 ) );
    panel.add( enableBox, c.xyw( 1, 2, 3 ) );
    panel.add( subOptionBox, c.xyw( 2, 4, 2 ) );
    panel.add( extraOptionBox, c.xyw( 2, 6, 2 ) );
    panel.add( lastOptionBox, c.xy( 2, 8 ) );
    panel.add( editButton, c.xy( 3, 8 ) );
    panel.add( subPanel, c.xyw( 1, 10, 3 ) );
    
    // If panel is not expanded, add note container below
    if ( !AppFeatures.e ) {
        l.appendRow( RowSpec.decode( "5dlu" ) );
        l.appendRow( RowSpec.decode( "p" ) );
        l.appendRow( RowSpec.decode( "3dlu" ) );
        panel.add( noteContainer, c.xyw( 1, 13, 3 ) );
        }
    }

/**
 * Dumps updated list of filters to table model
 */
@Override
public final void dump()
    {    
    // Set filter in model
    valueModel.setRows( filterKind.getRulesFor( tableModel.selectedValues() ) );
    // The sort is reapplied after each reload.
    valueModel.sortByColumn( sortColumn, sortAscending );

    // Resize column, if possible
    FontMetrics fm = TypeNameCellRenderer.fontMetrics;
    if ( fm != null )
        {
        TableColumnModel columns = valueTable.getColumnModel();
        
        // Resize first column according to title
        TableColumn column = columns.getColumn( 0 );
        // Column 0 is sized to its header text plus 10 pixels of margin. With a 40 pixel title,
        // preferred and max width are 50.
        int titleLength = fm.stringWidth( column.getHeaderValue().toString() ) + 10;
        column.setPreferredWidth( titleLength );
        column.setMinWidth( 10 );
        column.setMaxWidth( titleLength );
        
        // Now check the remaining columns but the last
        for ( int cellLength, maxLength, i = valueModel.getColumnCount() - 1; i-- > 1; )
            {
            // -1 stays if there are no rows.
            maxLength = -1;
            
            // Get column and find maximum rendering width
            column = columns.getColumn( i );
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
    // The checked names are reapplied after the entries reload.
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
    // Add check box values
    profile.storeInCache = enableBox.isSelected();
    profile.gzipText = subOptionBox.isSelected();
    profile.stopBrowserDelete = extraOptionBox.isSelected();
    
    // Add list of names and enable state to profile
    profile.archivalFilterNames = tableModel.selectedValues();
    // Goes through the setter; loadSettings reads useArchivalFilter directly.
    profile.setUseArchivalFilter( lastOptionBox.isSelected() );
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
        // The dialog is handed this panel so it can call resume() after edits.
        new ArchivalFilterDialog( owner.owner, this );
        return;
        }
    
    // Change state
    updateColors();
    owner.owner.refresh();
    }

@Override
protected final boolean isSelectable()
    {
    return false;
    }

/**
 * Updates colors in all components and repaints
 */
private void updateColors()
    { 
    // Get enabled state
    boolean isEnabled = enableBox.isSelected();
    // The extra box depends only on enableBox. The sub and last boxes also need AppFeatures.e, and
    // the list and tables also need lastOptionBox.
    TextFields.setComponentEnabled( extraOptionBox, isEnabled );
    isEnabled &= AppFeatures.e;
    TextFields.setComponentEnabled( subOptionBox, isEnabled );
    TextFields.setComponentEnabled( lastOptionBox, isEnabled );
    isEnabled &= lastOptionBox.isSelected();
    
    // Setup button and label
    TextFields.setComponentEnabled( editButton, isEnabled );
    TextFields.setComponentEnabled( selectionTable, isEnabled );
    Color color = isEnabled ? Color.WHITE : TreeDialog.lightBackground;
    setLabel.setBackground( color );
    
    // Setup selection table
    selectionTable.setBackground( color );
    selectionScroll.getViewport().setBackground( color );
    
    // Setup value table
    TextFields.setComponentEnabled( valueTable, isEnabled );
    valueTable.setBackground( color );
    valueTable.getTableHeader().setBackground( color );
    valueScroll.getViewport().setBackground( color );
    }

/**
 * Initializes the panel from the given profile
 */
@Override
protected final void loadSettings( Profile profile )
    {
    // Cleared before loading so the restore is not seen as a user change.
    changed = false;
    
    // Setup check box and list model
    enableBox.setSelected( profile.storeInCache );
    subOptionBox.setSelected( profile.gzipText );
    extraOptionBox.setSelected( profile.stopBrowserDelete );
    lastOptionBox.setSelected( profile.useArchivalFilter );
    tableModel.loadItems( filterKind.lists.keySet(), profile.archivalFilterNames );
    
    // Select first item on list
    if ( tableModel.getRowCount() > 0 )
        selectionTable.setRowSelectionInterval( 0, 0 );
    
    // Refresh value table
    dump();
    // Colours are applied after all check boxes hold the profile values, since updateColors()
    // reads them.
    updateColors();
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
    
    // Compares the dialog's pending profile against the given one field by field.
    changed = savedProfile.archiveMode != profile.archiveMode ||
    	savedProfile.useArchivalFilter != profile.useArchivalFilter ||
    	savedProfile.gzipText != profile.gzipText ||
    	savedProfile.stopBrowserDelete != profile.stopBrowserDelete ||
    	FileArrays.objectArraysDiffer( savedProfile.archivalFilterNames, profile.archivalFilterNames );
   
    // Show if settings have changed
    return changed;
    }

/**
 * Places all the messages in each component used by the panel
 */
@Override
public final void loadContent()
    {
    // Set description
    buttonFactory.setTextComponentKey( descriptionPane, 889 );
    
    // Set tooltip and text on main components
    buttonFactory.setButtonKeys( enableBox, 888,
            887 );
    // The sub-option text depends on AppFeatures.e.
    buttonFactory.setButtonKeys( subOptionBox, 
    	AppFeatures.e ? 886 : 885, 
            884 );
    // A tooltip is set only when AppFeatures.e holds.
    if ( AppFeatures.e )
        buttonFactory.setButtonKeys( extraOptionBox, 883, 882 );
    else
        buttonFactory.setButtonKey( extraOptionBox, 883 );
    buttonFactory.setButtonKey( lastOptionBox, 881 );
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
    return "archivalFilter";
    }

/**
 * @return message identifier for the panel title area
 */
@Override
public final int getTitleId()
    {
    return 891;
    }

/**
 * @return message identifier for the panel
 */
@Override
public final int getTooltipId()
    {
    return 890;
    }

/**
 * Gets the panel title
 * 
 * @return value of bundle containing title for the panel
 */
@Override
public final String toString()
    {
    return Messages.getMessage( 892 );
    }

}
