package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Asks for a name and adds a new set with default values under it to a set editor, or selects
 * the set of that name if there is one.
 */
final class NewSetAction extends AbstractAction {

	private SearchFrame owner;

	NewSetAction(SearchFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// A cancelled prompt gives null; an empty name is ignored as well.
		String name = owner.promptText("", 1017, 1016, 1019);
		if (name == null || name.isEmpty()) {
			return;
		}
		// An existing name selects that set instead of adding a second set with the same name.
		int index = owner.listModel.indexOfName(name);
		if (index == -1) {
			SiteSet set = owner.createEntry();
			// The name is set before initProfile, so default values that depend on the name can
			// use it.
			set.name = name;
			owner.getEntryFactory().initProfile(set);
			// The index add returns is where the new set sits in the list, which is then selected.
			index = owner.listModel.add(set);
		}
		owner.list.setSelectedIndex(index);
	}
}
