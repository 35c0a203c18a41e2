/*
 * Gives typed reads over a HashMap in which each key holds one value. Unlike ListPropertyMap,
 * stored lists are not unwrapped, and each getter converts the value's text or returns the
 * default, or null for getInteger.
 */
package unnamed;

public final class SimplePropertyMap extends PropertyMap {
    /**
     * Uses a HashMap.
     */
    public SimplePropertyMap() {
        super(0);
    }

    /**
     * Settings go through the base constructor, where the first entry for a key wins.
     */
    public SimplePropertyMap(final String[] settings) {
        super(settings);
    }

    @Override
    public final String getString(final String key, final String defaultValue) {
        final Object o;
        // Any non-null value is returned as its toString text, so a stored list reads as its
        // bracketed form.
        return (o = map.get(key)) == null ? defaultValue : o.toString();
    }

    /**
     * yes/no true/false on/off switch
     */
    @Override
    public final boolean getBoolean(final String key, final boolean defaultValue) {
        Object o;
        if ((o = map.get(key)) == null) return defaultValue;
        else if (o instanceof Boolean) return (Boolean) o;
        else {
            String s = o.toString();

            if (s != null && (s = s.toLowerCase()) != null) {
                // Case-insensitive after lowercasing; "switch" inverts defaultValue and any other
                // text gives defaultValue.
                if ("yes".equals(s) || "true".equals(s) || "on".equals(s)) return true;
                else if ("no".equals(s) || "false".equals(s) || "off".equals(s)) return false;
                else if ("switch".equals(s)) return defaultValue ? false : true;
            }
        }
        return defaultValue;
    }

    /**
     * Integer value.
     */
    @Override
    public final Integer getInteger(final String key) {
        Object o;
        if ((o = map.get(key)) == null) return null;
        else if (o instanceof Integer) return (Integer) o;
        else {
            try {
                // Text with spaces or out of int range, such as "2147483648", gives null.
                return Integer.valueOf(o.toString());
            } catch (final Exception e) {
                return null;
            }
        }
    }

    /**
     * Long value.
     */
    @Override
    public final long getLong(final String key, final long defaultValue) {
        Object o;
        if ((o = map.get(key)) != null) {
            if (o instanceof Long) return (Long) o;
            else {
                try {
                    // Non-Long values are parsed from their text, so Integer 7 becomes 7L;
                    // failures give defaultValue.
                    return Long.parseLong(o.toString());
                } catch (final Exception e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }
}
