/*
 * Refreshes the owner's help text for whichever component just gained keyboard focus.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusGainHandler extends FocusAdapter {

	private SearchFrame owner;

	FocusGainHandler(SearchFrame owner) { 
		super();

		this.owner = owner;
	}

	@Override
	public final void focusGained(FocusEvent event) { owner.refreshHelp(event.getComponent()); }
}
