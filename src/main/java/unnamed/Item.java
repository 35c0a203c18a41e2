package unnamed;

/**
 * Base class of an item with a level and a parent item.
 */
public abstract class Item {

    int level = 0;
    Item parent = null;

    /**
     * Construct a new item entity with a given level.
     * 
     * @param level the node level
     */
    protected Item(int level) {
        this.level = level;
    }
}
