/*
 * Parses and stores properties where one key can hold several values. addValue keeps a first value
 * as is and turns it into an ArrayList when a second, different value arrives. addQueryString
 * feeds every "key=value" pair of an "&"-joined string through addValue, so repeated keys add up
 * instead of overwriting. The typed getters read the first element of a list value. They fall back
 * to the default, or null, when the key is absent, the list is empty, its first element is null or
 * parsing fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ListPropertyMap extends PropertyMap {

    /**
     * Map type.
     * 
     * '0' means use HashMap. '1' means use LinkedHashMap. Any other value means use TreeMap.
     */
    public ListPropertyMap(final int type) {
        super(type);
    }

    /**
     * yes/no true/false on/off switch
     */
    @Override
    public final boolean getBoolean(final String key, final boolean defaultValue) {
        Object value;
        if ((value = get(key)) == null) return defaultValue;
        else if (value instanceof Boolean) return (Boolean) value;
        else {
            List list;
            // For a List value, an empty list or a null first element gives the default; otherwise
            // value becomes the first element, so ["on","off"] reads as true. Non-list values pass
            // through unchanged.
            if (value instanceof List && ((list = (List) value).isEmpty() || (value = list.get(0)) == null))
                return defaultValue;
            String s = value.toString();

            if (s != null && (s = s.toLowerCase()) != null) {
                // Matching is on the lowercased text, so "Yes" and "ON" count; "switch" returns
                // the opposite of defaultValue, and any other text falls through to defaultValue.
                if ("yes".equals(s) || "true".equals(s) || "on".equals(s)) return true;
                else if ("no".equals(s) || "false".equals(s) || "off".equals(s)) return false;
                else if ("switch".equals(s)) return defaultValue ? false : true;
            }
        }
        return defaultValue;
    }

    @Override
    public final Integer getInteger(final String key) {
        Object value;
        // Returns null rather than a default; getInt in the base class maps that null to its
        // default.
        if ((value = get(key)) == null) return null;
        else if (value instanceof Integer) return (Integer) value;
        else {
            List list;
            if (value instanceof List && ((list = (List) value).isEmpty() || (value = list.get(0)) == null))
                return null;
            try {
                // Parsing is strict: "007" gives 7, but " 7" or "2147483648" throws and yields
                // null.
                return Integer.valueOf(value.toString());
            } catch (final Exception e) {
                return null;
            }
        }
    }

    @Override
    public final long getLong(final String key, final long defaultValue) {
        Object value;
        if ((value = get(key)) != null) {
            if (value instanceof Long) return (Long) value;
            else {
                List list;
                if (value instanceof List && ((list = (List) value).isEmpty() || (value = list.get(0)) == null))
                    return defaultValue;
                try {
                    // An Integer value is parsed through its text, so Integer 5 reads as 5L.
                    return Long.parseLong(value.toString());
                } catch (final Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    @Override
    public final String getString(final String key, final String defaultValue) {
        Object value;
        if ((value = get(key)) == null) return defaultValue;
        else {
            List list;
            if (value instanceof List && ((list = (List) value).isEmpty() || (value = list.get(0)) == null))
                return defaultValue;
            return value.toString();
        }
    }

    /**
     * An absent key stores value as is, even null; a null value for a present key is ignored; a
     * list gets value appended unless it holds an equal element; a different scalar becomes the
     * list [old, new]. Example: adding "1", "2", "1" under "a" leaves ["1","2"].
     */
    public final void addValue(final String key, final Object value) {
        final Object o;
        if ((o = get(key)) == null) put(key, value);
        else if (value != null) {
            if (o instanceof List) {
                final List list;
                // Appends into the stored list object itself, so a list placed earlier with put is
                // changed in place.
                if (!(list = (List) o).contains(value)) list.add(value);
            } else if (!o.equals(value)) {
                final List list;
                (list = new ArrayList()).add(o);
                list.add(value);
                map.put(key, list);
            }
        }
    }

    public final void addQueryString(final String queryString) {
        if (queryString != null) {
            final StringTokenizer stoker = new StringTokenizer(queryString, "&");
            while (stoker.hasMoreTokens()) {
                final String token;
                // Splits at the first '='; the value is trimmed but the key is not, and a missing
                // or blank value is passed as null, which addValue stores only for a new key.
                // Empty tokens are skipped, so "a=1&&a=2" gives a=["1","2"].
                final int index = (token = stoker.nextToken()).indexOf('=');
                final String value = index == -1 ? null : token.substring(index + 1).trim();
                addValue(index == -1 ? token : token.substring(0, index), (value == null || value.isEmpty()) ? null : value);
            }
        }
    }

    /**
     * An absent key gives null; a list value comes back as the stored list itself, while a scalar
     * comes back in a new one-element list not backed by the map.
     */
    public final List getList(final String key) {
        final Object value;
        if ((value = get(key)) == null) return null;
        else {
            if (value instanceof List) return (List) value;
            else {
                final List list;
                (list = new ArrayList(1)).add(value);
                return list;
            }
        }
    }
}
