/*
 * Wraps another list renderer so that null entries in a list draw as horizontal separator lines.
 * For any other entry it first sets the list's tooltip, then hands the entry to the wrapped
 * renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

final class SeparatorAwareRenderer2 implements ListCellRenderer {

    private ListCellRenderer delegate;

    public SeparatorAwareRenderer2(final ListCellRenderer renderer) {
        delegate = renderer;
    }

   @Override
   public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {

        final boolean focus = cellHasFocus;
        final boolean selected = isSelected;
        final int i = index;
        // Every non-null value must be an IndexedSpan, or this cast throws.
        final IndexedSpan cachedResource = (IndexedSpan) value;
        final JList list2 = list;
        final SeparatorAwareRenderer2 renderer = this;

        // A new separator is built for each null entry, and the delegate never sees nulls.
        if (cachedResource == null)
            return new JSeparator(JSeparator.HORIZONTAL);

        // The tooltip is set on the whole list, not on the cell. It shows the selected entry's
        // message and is cleared when an unselected entry is drawn.
        list2.setToolTipText(selected
                ? Messages.getMessage(cachedResource.index)
                : null);

        // The delegate draws the actual entry, with the same selection and focus flags.
        return renderer.delegate.getListCellRendererComponent(
                list2,
                cachedResource,
                i,
                selected,
                focus);
    }
}
