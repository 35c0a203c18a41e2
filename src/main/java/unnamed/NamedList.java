/*
 * Names a list of items and carries an enabled flag. toString returns only the name, which may be
 * null.
 */
package unnamed;

import java.util.List;

public final class NamedList {

    boolean enabled = false;
    String name;
    public List items;

    NamedList(boolean enabled, String name, List items) {
        this.enabled = enabled;
        this.name = name;
        this.items = items;
    }

    @Override
    public final String toString() {
        return name;
    }
}
