package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * List cell renderer with support for separators
 * 
 */
public final class SeparatorAwareRenderer implements ListCellRenderer
{

/**
 * Render delegate
 */
private ListCellRenderer delegate;

/**
 * Creates renderer that shows a separator for null values
 * 
 * @param delegate renderer used for all other values
 */
public SeparatorAwareRenderer( ListCellRenderer delegate )
    {
    // All non-null values are handed to this renderer unchanged.
    this.delegate = delegate;
    }

/**
 * Shared separator shown for null values
 */
private static final JSeparator separator = new JSeparator( SwingConstants.HORIZONTAL );

/**
 * Gets cell rendering component
 */
@Override
public final Component getListCellRendererComponent( JList list, Object value,
	int index, boolean isSelected, boolean cellHasFocus )
	{
    // Check value
    FlaggedKey item = (FlaggedKey) value;
    // A null entry marks a separator; any other value must be a FlaggedKey or the cast throws.
    if ( item == null )
        return separator;
    
    // Let the delegate render the item
    return delegate.getListCellRendererComponent( list, 
        item, index, isSelected, cellHasFocus );
	}

}
