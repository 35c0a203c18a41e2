/*
 * Descending counterpart of the pattern-first session order, with the operands swapped for
 * pattern, host and path alike.
 */
package unnamed;

final class SessionDescSecondaryComparator extends AbstractRowComparator {

    public final int compare(UrlPattern x, UrlPattern y) {
        UrlRule ruleX = (UrlRule)x;
        UrlRule ruleY = (UrlRule)y;
        int compared = compareStrings(ruleY.pattern, ruleX.pattern);
        if (compared != 0) {
            return compared;
        }
        compared = compareHosts(ruleY, ruleX);
        if (compared != 0) {
            return compared;
        }
        return compareStrings(ruleY.path, ruleX.path);
    }
}
