/*
 * Combo box model over a fixed int array that hands out elements and the selection as Integer
 * objects. The selection is stored as a value, not an index, so selected may hold a value missing
 * from the array. Listeners hear about a change only when that value is found. setSelectedItem
 * accepts an Integer or anything whose toString parses as an int, and otherwise falls back to the
 * first array value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class IntComboModel implements ComboBoxModel {
    private int[] values;

    public int selected;

    private transient List listeners = new ArrayList();

    @Override
    public final int getSize() {
        return values.length;
    }

    public final void selectValue(int theValue) {
        this.selected = theValue;

        // Look for the array index of the value and notify the listeners.

        for (int i = values.length; i-- > 0; ) {
            if (values[i] == theValue) {
                int length = listeners.size();

                if (length > 0) {
                    ListDataEvent event = new ListDataEvent(
                        this,
                        ListDataEvent.CONTENTS_CHANGED,
                        i,
                        i
                    );

                    while (length-- > 0)
                        ((ListDataListener) listeners.get(length)).contentsChanged(event);
                }

                break;
            }
        }
    }

    @Override
    public final void setSelectedItem(Object value) {
        int selectedValue;

        if (value instanceof Integer)
            selectedValue = ((Integer) value).intValue();
        else {
            try {
                selectedValue = Integer.parseInt(value.toString());
            }
            catch (Exception e) {
                // Text that does not parse lands here, and so does a null item, whose toString
                // call throws inside the try. Either way the first array value is chosen, so
                // values must be non-empty.
                selectedValue = values[0];
            }
        }

        selectValue(selectedValue);
    }

    @Override
    public final void addListDataListener(ListDataListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListDataListener(ListDataListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final Object getSelectedItem() {
        return Integer.valueOf(selected);
    }

    @Override
    public final Object getElementAt(int index) {
        return Integer.valueOf(values[index]);
    }

    public IntComboModel(int[] values, int selected) {
        this.values = values;

        this.selected = selected;
    }
}
