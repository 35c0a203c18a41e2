package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.util.List;

final class ComponentListFocusPolicy extends FocusTraversalPolicy {

    private List focusables;    // focusable components sorted in order of precedence

    // Construct a new ComponentListFocusPolicy.
    // focusables - List of focusable Components in order of precedence.
    ComponentListFocusPolicy(List focusablesIn) {
        focusables = focusablesIn;
    }

    // Return the default Component to focus.
    @Override
    public final Component getDefaultComponent(Container container) {
        return (Component) focusables.get(0);
    }

    // Return the first Component to focus.
    @Override
    public final Component getInitialComponent(Window window) {
        return (Component) focusables.get(0);
    }

    // Return the first Component to focus.
    @Override
    public final Component getFirstComponent(Container container) {
        return (Component) focusables.get(0);
    }

    // Return the last Component to focus.
    @Override
    public final Component getLastComponent(Container container) {
        return (Component) focusables.get(focusables.size() - 1);
    }

    // Returns the Component that should receive the focus after aComponent.
    @Override
    public final Component getComponentAfter(Container container, Component aComponent) {
        // An unknown component gives indexOf -1, so the search starts at index 0.
        int idx = focusables.indexOf(aComponent) + 1;
        int end = focusables.size();

        // The modulo wraps from the last entry back to the first; an empty list throws here.
        Component comp = (Component) focusables.get(idx % end);

        if (comp.isEnabled() && comp.isVisible())
            return comp;

        // Scans forward from idx; if the first check wrapped to 0, this repeats that index
        // harmlessly.
        while (idx < end) {
            comp = (Component) focusables.get(idx);

            if (comp.isEnabled() && comp.isVisible())
                return comp;
            idx++;
        }

        // Second pass covers the entries before aComponent, so every other entry is tried once.
        end = focusables.indexOf(aComponent);
        idx = 0;

        while (idx < end) {
            comp = (Component) focusables.get(idx);

            if (comp.isEnabled() && comp.isVisible())
                return comp;
            idx++;
        }

        // Falls back to aComponent when no other entry is enabled and visible.
        return aComponent;
    }

    // Returns the Component that should receive the focus
    // before aComponent.
    @Override
    public final Component getComponentBefore(Container container, Component aComponent) {
        // An unknown component gives -2 here, which the wrap check below also sends to the last
        // entry.
        int idx = focusables.indexOf(aComponent) - 1;
        int end = focusables.size();

        Component comp;

        // Moving back from the first entry wraps to the last one.
        if (idx < 0)
            idx = end - 1;

        comp = (Component) focusables.get(idx);

        if (comp.isEnabled() && comp.isVisible())
            return comp;

        while (idx >= 0) {
            comp = (Component) focusables.get(idx);

            if (comp.isEnabled() && comp.isVisible())
                return comp;
            idx--;
        }

        // wrap around from the last component down to aComponent
        end = focusables.indexOf(aComponent);
        // Second pass covers entries after aComponent, so every other entry is tried once before
        // giving up.
        idx = focusables.size() - 1;

        while (idx > end) {
            comp = (Component) focusables.get(idx);

            if (comp.isEnabled() && comp.isVisible())
                return comp;
            idx--;
        }

        return aComponent;
    }
}
// #end of file
