package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Sorts the archival filter value table on header clicks
 * 
 */
final class ArchivalHeaderListener extends MouseAdapter
{

/**
 * Link to the associated panel
 */
private ArchivalFilterPanel panel;

/**
 * Simple constructor
 * 
 * @param panel link to associated form
 */
ArchivalHeaderListener( ArchivalFilterPanel panel )
	{
	// The listener writes the panel's sort fields directly.
	this.panel = panel;
	}

/**
 * Responds to mouse click event
 */
@Override
public final void mouseClicked( MouseEvent e )
	{		
	TableColumnModel columns = panel.valueTable.getColumnModel();
	// A view index, matching the model column since reordering is off.
	int column = columns.getColumnIndexAtX( e.getX() );
	
	// Toggle direction on the same column, else sort ascending by the new column
	if ( panel.sortColumn == column )
		panel.sortAscending = !panel.sortAscending;
	else
		{
		// A new column always starts ascending; a repeated click flips the direction.
		panel.sortAscending = true;
		panel.sortColumn = column;
		}
	
	// Re-sort value table
	panel.valueModel.sortByColumn( panel.sortColumn, panel.sortAscending );
	}

}
