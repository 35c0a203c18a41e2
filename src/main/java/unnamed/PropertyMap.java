/*
 * Wraps one Map chosen by an int type and gives string-keyed access to it. Raw get/put,
 * "key=value" parsing and "&"-joined query strings live here. Typed conversion (getString,
 * getBoolean, getInteger, getLong) is left to subclasses, and getInt and getPositiveInt build on
 * getInteger. The protected map is shared with subclasses, which read it directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Base for string-keyed property maps backed by a HashMap, LinkedHashMap or TreeMap.
 */
public abstract class PropertyMap {
    /**
     * Untyped; values may be Strings, boxed numbers, lists or nested maps depending on how
     * subclasses fill it.
     */
    protected Map map;

    /**
     * Map type.
     * 
     * '0' means use HashMap. '1' means use LinkedHashMap. Any other value means use TreeMap.
     */
    public PropertyMap(final int type) {
        // TreeMap keeps keys sorted, LinkedHashMap keeps insertion order, HashMap has no defined
        // order.
        map = type == 0 ? new HashMap() : type == 1 ? new LinkedHashMap() : new TreeMap();
    }

    /**
     * Always a HashMap; because entries are applied last to first, the earliest entry wins for a
     * repeated key: {"a=1","a=2"} leaves a=1.
     */
    public PropertyMap(final String[] settings) {
        this(0);
        if (settings != null) {
            // Applied from last to first.
            for (int i = settings.length; i-- > 0;) {
                putKeyValue(settings[i]);
            }
        }
    }

    public final Object get(final String key) {
        return map.get(key);
    }

    public final Object getOrDefault(final String key, Object d) {
        final Object value;
        return (value = get(key)) == null ? d : value;
    }

    public abstract String getString(final String key, final String defaultValue);

    public abstract boolean getBoolean(final String key, final boolean defaultValue);

    /**
     * A missing or unparsable value arrives as null from getInteger and becomes defaultValue.
     */
    public final int getInt(final String key, final int defaultValue) {
        final Integer v;
        return (v = getInteger(key)) == null ? defaultValue : v;
    }

    public abstract Integer getInteger(final String key);

    /**
     * Negative results are replaced by defaultValue (zero is kept), e.g. "-5" with default 10
     * gives 10; a negative default is still returned as is.
     */
    public final int getPositiveInt(final String key, final int defaultValue) {
        final int v;
        return (v = getInt(key, defaultValue)) < 0 ? defaultValue : v;
    }

    public abstract long getLong(final String key, final long defaultValue);

    public final void put(final String key, final Object value) {
        map.put(key, value);
    }

    public final void putInt(final String key, final int value) {
        put(key, new Integer(value));
    }

    public final void putLong(final String key, final long value) {
        put(key, new Long(value));
    }

    /**
     * Splits at the first '='; the key keeps its spaces and the value is trimmed, so " a = b "
     * stores key " a " with "b". A missing or blank value stores null, so containsKey is true
     * while get returns null.
     */
    public final void putKeyValue(final String entry) {
        final int index = entry.indexOf('=');
        final String value;
        value = index == -1 ? null : entry.substring(index + 1).trim();
        put(index == -1 ? entry : entry.substring(0, index), (value == null || value.isEmpty()) ? null : value);
    }

    /**
     * Each pair goes through put, so a later pair replaces an earlier one for the same key.
     */
    public final void putQueryString(final String queryString) {
        if (queryString != null) {
            final StringTokenizer stoker = new StringTokenizer(queryString, "&");
            while (stoker.hasMoreTokens()) {
                putKeyValue(stoker.nextToken());
            }
        }
    }

    public final Map getMap() {
        return map;
    }

    /**
     * The iterator is live: removing through it removes from the map.
     */
    public final Iterator entryIterator() {
        return map.entrySet().iterator();
    }

    /**
     * The array is a snapshot, but its entries are the map's own.
     */
    public final Map.Entry[] entryArray() {
        final Map.Entry[] array = new Map.Entry[map.size()];
        map.entrySet().toArray(array);
        return array;
    }

    public final boolean containsKey(final String key) {
        return map.containsKey(key);
    }

    public final boolean isEmpty2() {
        return map.isEmpty();
    }

    public final void remove(final String key) {
        map.remove(key);
    }

    public final void clear() {
        map.clear();
    }

    public final int size() {
        return map.size();
    }

    @Override
    public String toString() {
        final StringBuilder b = new StringBuilder(1000);
        for (Iterator i = map.entrySet().iterator(); i.hasNext();)
            b.append(i.next()).append("\r\n".intern());
        return b.toString();
    }
}
