/*
 * Orders session rules ascending by type, then host, then path. File names are never compared, so
 * rules that differ only there tie.
 */
package unnamed;

final class SessionAscComparator extends AbstractRowComparator {

    public final int compare(UrlPattern x, UrlPattern y) {
        UrlRule ruleX = (UrlRule)x;
        UrlRule ruleY = (UrlRule)y;
        int action = ruleX.type - ruleY.type;
        if (action != 0) {
            return action;
        }

        int compared = compareHosts(ruleX, ruleY);
        if (compared != 0) {
            return compared;
        }
        return compareStrings(ruleX.path, ruleY.path);
    }
}
