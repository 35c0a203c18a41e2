package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the set shown in a set editor and a copy of it under a new name, and selects the copy.
 */
final class SaveSetAction extends AbstractAction {

	private SearchFrame owner;

	SaveSetAction(SearchFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		SiteSet set = owner.selectedEntry;
		if (set == null) {
			return;
		}
		String name = owner.promptText(set.name, 1017, 1016, 58);
		// A copy needs a name that no set has yet.
		if (name == null || name.isEmpty() || owner.listModel.indexOfName(name) != -1) {
			return;
		}
		// The form goes into the set, and the set is handled by initProfile before the copy is
		// made, so the copy starts from the current values.
		owner.saveFormToSettings();
		SurfSetCodec codec = owner.getEntryFactory();
		codec.initProfile(set);
		// The copy is made from the original's name plus owner.label. It takes its own name only
		// afterwards.
		SiteSet copy = codec.createProfile(set.name + owner.label);
		copy.name = name;
		codec.initProfile(copy);
		owner.list.setSelectedIndex(owner.listModel.add(copy));
	}
}
