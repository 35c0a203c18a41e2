package unnamed;

import java.util.Enumeration;

/**
 * Enumeration for the children of the given node.
 */
final class ChildEnumeration implements Enumeration {

    private GroupNode node;
    private int index;

    /**
     * Create a new child enumeration for the given node.
     * 
     * @param node the owner of this enumeration
     */
    ChildEnumeration(GroupNode node) {
        this.node = node;
        index = 0;
    }

    /**
     * Return whether there are more elements available.
     */
    @Override
    public final boolean hasMoreElements() {
        if (index < node.children.length)
            return true;
        return false;
    }

    /**
     * Return the next elements.
     */
    @Override
    public final Object nextElement() {
        return node.children[index++];
    }
}
