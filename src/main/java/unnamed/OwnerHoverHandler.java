/*
 * Refreshes the owner's help text for the component the mouse pointer has just entered.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class OwnerHoverHandler extends MouseAdapter {

	private SearchFrame owner;
	
	OwnerHoverHandler(SearchFrame owner) {
		super();

		this.owner = owner;
	}

	@Override
	public final void mouseEntered(MouseEvent event) { owner.refreshHelp(event.getComponent()); }
}
