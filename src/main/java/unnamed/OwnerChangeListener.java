/*
 * On any change event, keyboard focus moves to the owner's tabs.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OwnerChangeListener implements ChangeListener {

	private SearchFrame owner;
	
	OwnerChangeListener(SearchFrame owner) {
		super();
		
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) { owner.tabs.grabFocus(); }
}
