/*
 * Serves a Matchable array to a Swing combo box, keeping the selection as an index into that
 * array, where -1 means nothing is selected. The selection can be set by position, by IntKey value
 * through selectIndex, or by a Matchable that matches an entry through setSelectedItem. After a
 * selection change, each registered ListDataListener gets a contents-changed event, with the
 * listeners called from the last added to the first.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class EntryComboModel implements ComboBoxModel {

  private int selectedIndex = -1;
  private Matchable[] data;
  private transient ArrayList listeners = new ArrayList();

  public EntryComboModel(int choice, Matchable[] arr) {
    if (null != data) {
      fireIntervalRemoved(data.length);
    }
    data = arr;

    if (null != data) {
      fireIntervalAdded(data.length);
      // The first entry is preselected before selectIndex runs, so a choice that neither fits the
      // range nor matches any key keeps entry 0. For example, choice 5 over three plain entries
      // leaves index 0.
      selectedIndex = 0;
    }
    selectIndex(choice);
  }

  public final void selectIndex(int index) {
      if (null == data || data.length == 0)
        selectedIndex = -1;
      else {
        // The element type is taken from data[0]: with IntKey entries the argument is a key value,
        // not a position, and every element is cast to IntKey. An empty array selects nothing.
        if (data[0] instanceof IntKey) {
          // The search runs from the end, so when several entries carry the same value the highest
          // index wins.
          int i = data.length;
          IntKey t;
          while (i-- > 0) {
            if (null != (t = (IntKey) data[i]) && t.hasValue(index)) {
              this.selectedIndex = i;
              break;
            }
          }
        } else if (index >= 0 && index < data.length) {
          this.selectedIndex = index;
        }
        fireContentsChanged();
      }
  }

  /**
   * Returns 0 both for a match at position 0 and for no match at all, so callers can't tell the
   * two apart. The data array must not be null here, or data.length throws a NullPointerException.
   */
  public final int indexOf(Matchable matchable) {
    int i = data.length;
    Matchable m;

    while (i-- > 0) {
      if (null != (m = data[i]) && m.matches(matchable)) {
        return i;
      }
    }

    return 0;
  }

  public final Matchable getSelectedEntry() {
    if (null == data || -1 == this.selectedIndex)
      return null;

    return data[selectedIndex];
  }

  public final Object getSelectedItem() {
    return getSelectedEntry();
  }

  public final void setSelectedItem(Object obj) {
      Matchable m;

      if (null == data || null == obj || !(obj instanceof Matchable)) {
        selectedIndex = -1;
      } else {
        int i = data.length;
        Matchable matchable = (Matchable) obj;

        // If nothing matches, the previous index stays but listeners are still told that the
        // contents changed.
        while (i-- > 0) {
          if (null != (m = data[i]) && m.matches(matchable)) {
            this.selectedIndex = i;

            break;
          }
        }
        fireContentsChanged();
      }
  }

  public final Object getElementAt(int index) {
      if (null != data) {
        // The index isn't range-checked, so a value outside 0..getSize()-1 throws
        // ArrayIndexOutOfBoundsException.
        return data[index];
      }

      return null;
  }

  public final int getSize() {
    if (null != data) {
      return data.length;
    }

    return 0;
  }

  public final void addListDataListener(ListDataListener l) {
    listeners.add(l);
  }

  public final void removeListDataListener(ListDataListener l) {
      listeners.remove(l);
  }

  private void fireIntervalAdded(int i) {
      int j;
      ListDataListener l;

      if ((j = listeners.size()) > 0) {
        // Event type 1 is ListDataEvent.INTERVAL_ADDED, and 2 below is INTERVAL_REMOVED.
        final ListDataEvent ev = new ListDataEvent(this, 1, 0, i);
        while (j-- > 0) {
          l = (ListDataListener) (listeners.get(j));
          l.intervalAdded(ev);
        }
      }
  }

  private void fireIntervalRemoved(int i) {
      int j;
      ListDataListener l;

      if ((j = listeners.size()) > 0) {
        final ListDataEvent ev = new ListDataEvent(this, 2, 0, i);
        while (j-- > 0) {
          l = (ListDataListener) (listeners.get(j));
          l.intervalRemoved(ev);
        }
      }
  }

  private void fireContentsChanged() {
      int j;
      ListDataListener l;

      if ((j = listeners.size()) > 0) {
        // Type 0 is ListDataEvent.CONTENTS_CHANGED, and indices of -1 name no particular range.
        final ListDataEvent ev = new ListDataEvent(this, 0, -1, -1);
        while (j-- > 0) {
          l = (ListDataListener) (listeners.get(j));
          l.contentsChanged(ev);
        }
      }
  }

}
