package unnamed;

/**
 * Hashtable implementation for use only with
 * <code>int</code> key type.
 */
public final class IntHashTable extends IntHashMap {

    /**
     * Setup a new IntHashTable with default capacity.
     */
    public IntHashTable() { super(); }

    /**
     * Setup a new IntHashTable with a capacity of 255.
     *
     * @param dummy Ignored.
     */
    public IntHashTable(byte dummy) { super(255); }

    /**
     * Returns the value stored for the key and sets it to 1,
     * or adds a new entry for the key.
     *
     * @param key The integer key to look up.
     * @return The previous value, or <code>Integer.MIN_VALUE</code>
     *         if a new entry was created.
     */
    public final int getOrCreate(int key) {
        // index the array by the key's remainder
        int idx = key;
        // Java's remainder keeps the key's sign, so negative keys are folded to a positive index
        // below.
        idx %= capacity;
        // make sure the remainder is positive
        if (idx < 0)
            idx = -idx;
        // get the entry from object table
        CountedOption entry = (CountedOption)table[idx];
        // empty bucket: create the first entry
        if (entry == null) {
            // An empty bucket gets the first entry, and the count may trigger a rehash.
            table[idx] = new CountedOption(key);
            count++;
            if (count > threshold)
                rehash();
            // let the caller know there was no value
            return Integer.MIN_VALUE;
        }
        else {
            // walk the entry list in the current bucket
            while (true) {
                // found a matching key?
                if (entry.level == key) {
                    // return the previous value and set it to 1
                    int value = entry.defaultValue;
                    // A lookup of an existing key resets its value to 1, so the call is not
                    // read-only.
                    entry.defaultValue = 1;
                    return value;
                }
                // append an item at the end
                else if (entry.parent == null) {
                    // A key not in the chain is appended at its tail; the new entry's value is set
                    // by CountedOption.
                    entry.parent = new CountedOption(key);
                    count++;
                    if (count > threshold)
                        rehash();
                    // let the caller know there was no value
                    return Integer.MIN_VALUE;
                }
                else {
                    // read the next entry from list
                    entry = (CountedOption)entry.parent;
                }
            }
        }
    }

    /**
     * Entry point for reading a keyed item from the hashtable.
     *
     * @param key The integer key associated with the stored entry
     *			  for which to return its value.
     * @return The entry's value or <code>Integer.MIN_VALUE</code>
     * 		   if nothing was associated with the key.
     */
    public final int getValue(int key) {
        // try to find the entry for a key
        CountedOption entry = (CountedOption)findEntry(key);

        // Integer.MIN_VALUE means absent, so a stored MIN_VALUE cannot be told apart from a
        // missing key.
        if (entry != null)
            return entry.defaultValue;
        else
            return Integer.MIN_VALUE;
    }

    /**
     * @param key The integer key to look up.
     * @return The entry for the key, or <code>null</code>.
     */
    public final CountedOption findEntry2(int key) {
        // Unlike getValue, this returns the entry itself, with null when the key is missing.
        return (CountedOption)findEntry(key);
    }
}
// #end of file
