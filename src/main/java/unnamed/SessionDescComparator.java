/*
 * Reverse of the ascending session order: the operands are swapped for type, host and path, so a
 * rule of type 7 comes before one of type 0.
 */
package unnamed;

final class SessionDescComparator extends AbstractRowComparator {

    public final int compare(UrlPattern x, UrlPattern y) {
        UrlRule ruleX = (UrlRule)x;
        UrlRule ruleY = (UrlRule)y;
        int action = ruleY.type - ruleX.type;
        if (action != 0) {
            return action;
        }

        int compared = compareHosts(ruleY, ruleX);
        if (compared != 0) {
            return compared;
        }
        return compareStrings(ruleY.path, ruleX.path);
    }
}
