/*
 * Wraps another list renderer and greys out each SiteSet item whose running flag is set. Other
 * items are painted black.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class DisabledItemRenderer implements ListCellRenderer {

	private ListCellRenderer delegate;

	DisabledItemRenderer(ListCellRenderer delegate) {
		super();

		this.delegate = delegate;
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object item, int index, boolean selected, boolean focus) {

		// Each list item must be a SiteSet, since it is cast before the delegate draws it.
		Component component;
		SiteSet set;

		(component = delegate.getListCellRendererComponent(list, set = (SiteSet)item, index, selected, focus)).setForeground(set.running ? Color.GRAY : Color.BLACK);
		return component;
	}
}
