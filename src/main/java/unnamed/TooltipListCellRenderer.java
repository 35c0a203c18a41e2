package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Decorates another renderer. Null entries are drawn as separators, and the list tooltip follows
 * the selected entry.
 */
final class TooltipListCellRenderer implements ListCellRenderer {

	/** The list cell renderer to be decorated */
	private ListCellRenderer delegate;

	/** Flag indicating if tooltips are enabled */
	private boolean tooltipsEnabled;

	/**
	 * Creates a tooltip renderer.
	 * 
	 * @param listCellRenderer the list cell renderer
	 */
	public TooltipListCellRenderer(ListCellRenderer listCellRenderer) {
		delegate = listCellRenderer;
		tooltipsEnabled = true;
	}

	/**
	 * Returns the list cell renderer component for the provided list entry.
	 * If the entry is <code>null</code> it returns a JSeparator object.
	 * Otherwise, if the entry is selected, it builds the corresponding tooltip,
	 * and asks the delegate to return the list cell renderer.
	 * 
	 * @param list the list
	 * @param entry the entry to be rendered
	 * @param entryIndex the entry index
	 * @param isSelected flag indicating if the entry is selected
	 * @param cellHasFocus flag indicating if the entry has focus
	 * @return the list cell renderer component
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object entry, int entryIndex, boolean isSelected, boolean cellHasFocus) {
		
		// Entries must be FlaggedKey or null, since any other type fails this cast.
		FlaggedKey flaggedKey = (FlaggedKey)(entry);
		
		if (flaggedKey == null) {
			// Orientation 0 is a horizontal separator. The delegate is never asked to render a
			// null entry.
			return new JSeparator(0);
		}
		
		if (tooltipsEnabled) {
			String tooltip = null;
			
			// Rendering an unselected cell sets the list tooltip to null. Only a selected cell
			// sets a text.
			if (isSelected) {
				long key = flaggedKey.key;
				StringBuilder builder = new StringBuilder(100);
		          
				if (key == 1L) {
					builder.append("<html>").append(Messages.getMessage(1058));
				} else if (key == 0L) {
					builder.append("<html>").append(Messages.getMessage(1056));
				} else if (key == 290304000000L) {
					builder.append("<html>").append(Messages.getMessage(1043));
				} else {
					// Here Messages.appendMessage writes the formatted text straight into the
					// builder.
					Messages.appendMessage(builder, 1045, flaggedKey);
				}
				
				tooltip = builder.toString();
			}
			
			list.setToolTipText(tooltip);
		}
		
		return delegate.getListCellRendererComponent(list, flaggedKey, entryIndex, isSelected, cellHasFocus);
	}
}
