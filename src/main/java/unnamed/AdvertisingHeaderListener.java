package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * Sorts the advertising filter value table on header clicks
 * 
 */
final class AdvertisingHeaderListener extends MouseAdapter
{

/**
 * Link to the associated panel
 */
private AdvertisingFilterPanel panel;

/**
 * Simple constructor
 * 
 * @param panel link to associated form
 */
AdvertisingHeaderListener( AdvertisingFilterPanel panel )
	{
	// The listener writes the panel's sort fields directly, so it needs the panel and not just the
	// table.
	this.panel = panel;
	}

/**
 * Responds to mouse click event
 */
@Override
public final void mouseClicked( MouseEvent e )
	{		
	TableColumnModel columns = panel.valueTable.getColumnModel();
	// A view index; reordering is off, so it matches the model column as long as no column is
	// hidden.
	int column = columns.getColumnIndexAtX( e.getX() );
	
	// Toggle direction on the same column, else sort ascending by the new column
	if ( panel.sortColumn == column )
		panel.sortAscending = !panel.sortAscending;
	else
		{
		// A new column always starts ascending; only a repeated click on the same column flips the
		// direction.
		panel.sortAscending = true;
		panel.sortColumn = column;
		}
	
	// Re-sort value table
	panel.valueModel.sortByColumn( panel.sortColumn, panel.sortAscending );
	}

}
