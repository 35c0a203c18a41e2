/*
 * Maps int keys to Item entries in a hash table with separate chaining. Each bucket is a list
 * linked through Item.parent, and each entry's key is its level field. Subclasses insert and
 * remove through the protected table, count and threshold. findEntry looks up a single key, keys
 * collects every key in bucket order, and rehash moves all entries into a larger table.
 */
package unnamed;

public abstract class IntHashMap {
    protected Item[] table = null;
    protected int count = 0;
    protected int capacity = 17;
    private float loadFactor = 0.75f;
    protected int threshold = 0;
    private boolean rehashEnabled = true;

    public IntHashMap() {
        this(17);
    }

    public IntHashMap(int initialCapacity) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Invalid initial capacity");

        // Capacities are clamped to the range 17 to 1073741824, so a request of 5 still builds 17
        // buckets.
        if (initialCapacity < 17) initialCapacity = 17;
        if (initialCapacity > 1073741824) initialCapacity = 1073741824;
        if (Float.isNaN(loadFactor))
            throw new IllegalArgumentException("Invalid load factor");
        capacity = initialCapacity;
        loadFactor = 0.75f;
        // The threshold is loadFactor times capacity, rounded: for 17 buckets, 0.75 * 17 + 0.5 =
        // 13.25, which is stored as 13.
        threshold = (int)(loadFactor * capacity + 0.5f);
        table = new Item[capacity];
        count = 0;
    }

    public final int[] keys() {
        // The array is sized from count, so count must match the number of linked entries; with
        // fewer entries the array ends in zeros, and with more it overflows.
        int ikeys[] = new int[count];
        int ikey = 0;
        Item parent;

        for (int i = 0; i < capacity; ++i)
            for (parent = table[i]; parent != null; parent = parent.parent)
                ikeys[ikey++] = parent.level;
        return ikeys;
    }

    protected final Item findEntry(int ekey) {
        // only the bucket the key hashes to is searched
        int i;
        Item parent;

        // Java's % keeps the sign of the key, so a negative remainder is flipped: key -20 with
        // capacity 17 gives -3, which becomes bucket 3.
        if ((i = ekey % capacity) < 0) i = -i;

        for (parent = table[i]; parent != null; parent = parent.parent) {
            if (parent.level == ekey) return parent;
        }
        return null;
    }

    protected final void rehash() {
        if (!rehashEnabled) return;

        int newCapacity;

        // Capacity grows as 2n + 1, so 17 becomes 35 and then 71. When the new size would pass
        // 1073741824, the table is left as it is.
        if ((newCapacity = 2 * capacity + 1) > 1073741824) return;

        // every item is relinked at the head of its bucket in the larger table
        Item newTable[] = new Item[newCapacity];
        int newIndex;
        Item oldParent, newParent;

        for (int i = 0; i < capacity; ++i)
            for (oldParent = table[i]; oldParent != null;) {
                newParent = oldParent.parent;

                if ((newIndex = oldParent.level % newCapacity) < 0)
                    newIndex = -newIndex;
                oldParent.parent = newTable[newIndex];
                newTable[newIndex] = oldParent;
                oldParent = newParent;
            }

        table = newTable;
        capacity = newCapacity;
        // The threshold is recomputed for the new size, but this class never reads it itself.
        threshold = (int)(loadFactor * capacity + 0.5f);
    }
}
