package unnamed;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo box model of profiles, kept sorted by name, ignoring case.
 * Profile names are unique, ignoring case.
 */
public final class ProfileListModel extends ListDataSupport
                                    implements ComboBoxModel {

    /**
     * The {@link unnamed.Profile} objects.
     */
    public ArrayList profiles = new ArrayList();

    /**
     * Index of the current selection.
     */
    public int selectedIndex;


    /**
     * Adds a profile with a unique name.
     * If a profile is given, the new profile is a copy of it.
     * @param profile the profile whose properties are to be copied, or null.
     * @param defaultName the base name string to be used as profile name.
     * @return the new profile object.
     */
    public final Profile addProfile(final Profile profile, String defaultName) {
        //1. choose the name
        defaultName = makeUniqueName(defaultName);
        //2. copy or create
        Profile p;
        // A copy shares its array fields with the source profile. Only the name is set apart.
        if (profile != null) {
            p = (Profile) profile.clone();
            p.name = defaultName;
        } else {
            p = new Profile(defaultName);
        }
        //3. sorted insertion
        int index = insertSorted(p);
        if (index <= selectedIndex && selectedIndex < profiles.size() - 1) {
            selectedIndex++;
        }
        // The listener event reports the sorted position, not the end of the list.
        super.fireIntervalAdded(index, index);
        return p;
    }

    /**
     * Removes the profile at the given index, if any.
     * @param index the index of the profile.
     */
    public final void removeProfile(final int index) {
        if (index >= 0 && index < profiles.size()) {
            profiles.remove(index);
            if (index < selectedIndex) {
              selectedIndex--;
            }

            // After removing the last profile, the selection moves to the new last index, or to -1
            // when the list is empty.
            if (selectedIndex >= profiles.size()) {
              selectedIndex = profiles.size() - 1;
            }

            fireIntervalRemoved(index, index);
        }
    }

    /**
     * Returns the profile at the given index.
     * @param index the index of the profile.
     * @return the profile or null if index is out of bounds.
     */
    public final Profile getProfileAt(final int index) {
        return (index < 0 || index >= profiles.size()) ?
                null : (Profile) profiles.get(index);
    }


    /**
     * Returns the list size.
     * @return the list size.
     */
    public final int getSize() {
        return profiles.size();
    }

    /**
     * Returns the selected profile.
     * @return the selected profile, or null if there is none.
     */
    public final Object getSelectedItem() {
        return getProfileAt(selectedIndex);
    }

    /**
     * Selects the given item and notifies the listeners.
     * An item that is not in the list is ignored.
     * @param obj the list item to select.
     */
    public final void setSelectedItem(final Object obj) {
        // Matching goes through Profile.equals, so a String holding a profile name selects that
        // profile.
        int selectedIndex = profiles.indexOf(obj);

        if (selectedIndex >= 0) {
            this.selectedIndex = selectedIndex;
            int size;

            if ((size = super.listeners.size()) > 0) {
                ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED,
                                                        selectedIndex, selectedIndex);

                // Listeners are notified from the last one to the first.
                while (size-- > 0) {
                    ((ListDataListener) super.listeners.get(size)).contentsChanged(event);
                }
            }
        }
    }


    /**
     * Inserts the given profile into the (already ordered) list of profiles.
     * @param p the profile to be added.
     * @return the index at which the profile was inserted.
     */
    private int insertSorted(final Profile p) {
        String s = p.toString().toLowerCase();
        // The search expects the list to be sorted by lowercased name.
        int m, i = 0, j = getSize() - 1;

        //binary search; names are unique, ignoring case
        while (i <= j) {
            int k;

            // An equal name would make this loop endless, because neither bound moves.
            // makeUniqueName prevents that in addProfile.
            if ((k = ((Profile) profiles.get(m = (i + j) >> 1)).
                          toString().toLowerCase().compareTo(s)) < 0) {
              i = m + 1;
            } else if (k > 0) {
              j = m - 1;
            }
        }

        // i is the first position whose name sorts after the new one, so inserting here keeps the
        // list sorted.
        profiles.add(i, p);
        return i;
    }

    /**
     * Returns a profile name that is not used yet.
     * A null or empty name is replaced by "Surf Set".
     * A used name gets a " (n)" suffix; an existing numeric suffix is
     * replaced by the next free number.
     * @param name the base name for the profile.
     * @return String the actual name of the profile.
     */
    private String makeUniqueName(String name) {
        //1. use current name or template if empty
        name = (name == null || (name = name.trim()).isEmpty())?
               "Surf Set" : name;
        //2. find an unused name
        if (indexOfName(name) != -1) { //already exists
            int index = 0;
            int open;

            // Requires open > 0, so a name that is only "(n)" keeps its parentheses and gets a new
            // suffix appended.
            if (name.endsWith(")") && (open = name.lastIndexOf('(')) > 0) {
                String oldIndex = name.substring(open + 1, name.length() - 1);

                try {
                    // A suffix that is not a number leaves both index and name unchanged, so "A
                    // (x)" becomes "A (x) (1)".
                    index = Integer.parseInt(oldIndex);
                    name = name.substring(0, open).trim();
                } catch (Exception ignored) {}
            }

            String newName;

            // Counting resumes after the old number. For example, if "Set (2)" exists, it becomes
            // "Set (3)" or the next free number.
            do {
              newName = new StringBuilder(name.length() + 6).
                      append(name).
                      append(" (").
                      append(++index).
                      append(')').
                      toString();
            }
            while (indexOfName(newName) != -1);

            name = newName;
        }

        return name;
    }

    /**
     * Retrieves the index of the given profile name, ignoring case.
     * @param newName the name to look for.
     * @return the index of the item in the list, or -1 if not found.
     */
    public final int indexOfName(String newName) {
        if (newName != null) {
            newName = newName.toLowerCase();

            for (int m = profiles.size(); m-- > 0;) {
                Profile p = (Profile) profiles.get(m);

                if (newName.equals(p.toString().toLowerCase())) {
                    return m;
                }
            }
        }

        return -1;
    }

    /**
     * Removes all the profiles and resets the selected index.
     */
    public final void clearProfiles() {
        int size;

        if ((size = profiles.size()) > 0) {
            profiles.clear();
            fireIntervalRemoved(0, size - 1);
        }

        // The selection is reset even if the list was already empty. The index stays 0 with no
        // profile present, so the selected item is null.
        selectedIndex = 0;
    }


    /**
     * Returns a new array of the names of the profiles.
     * @return the profile names.
     */
    public final String[] getProfileNames() {
        String[] names = new String[profiles.size()];

        for (int i = 0; i < names.length; ++i) {
            names[ i ] = ((Profile) profiles.get(i)).toString();
        }

        return names;
    }

    /**
     * Returns {@link #getProfileAt(int)}.
     * @param index the index of the object.
     * @return the object at that index.
     */
    public final Object getElementAt(final int index) {
      return getProfileAt(index);
    }

} //end ProfileListModel
