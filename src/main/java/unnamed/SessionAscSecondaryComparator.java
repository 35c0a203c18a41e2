/*
 * Orders session rules ascending by pattern string first, then host, then path; SessionTableModel
 * uses it for the pattern column.
 */
package unnamed;

final class SessionAscSecondaryComparator extends AbstractRowComparator {

    public final int compare(UrlPattern x, UrlPattern y) {
        UrlRule ruleX = (UrlRule)x;
        UrlRule ruleY = (UrlRule)y;
        int compared = compareStrings(ruleX.pattern, ruleY.pattern);
        if (compared != 0) {
            return compared;
        }
        compared = compareHosts(ruleX, ruleY);
        if (compared != 0) {
            return compared;
        }
        return compareStrings(ruleX.path, ruleY.path);
    }
}
