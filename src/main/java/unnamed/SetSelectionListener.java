package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Switches a set editor to the set selected in its list: the form is saved into the set shown
 * so far, which is written to its file, and the new set is loaded into the form.
 */
final class SetSelectionListener implements ListSelectionListener {

	private SearchFrame owner;

	SetSelectionListener(SearchFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		if (event.getValueIsAdjusting()) return;
		SiteSet set = (SiteSet) owner.list.getSelectedValue();
		// A cleared selection or the set already shown triggers no save or load.
		if (set == null || set == owner.selectedEntry) return;
		if (owner.selectedEntry != null) {
			// The form is saved while selectedEntry still names the old set, so the old set
			// receives it.
			owner.saveFormToSettings();
			owner.getEntryFactory().initProfile(owner.selectedEntry);
		}
		owner.selectedEntry = set;
		owner.initialized = false;
		owner.loadFormFromSettings();
		owner.initialized = true;
	}
}
