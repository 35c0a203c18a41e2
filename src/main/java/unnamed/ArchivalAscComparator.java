/*
 * Orders archival filter rows ascending by action index, then host, then path, then file name.
 * Each later key is consulted only when all earlier keys tie.
 */
package unnamed;

final class ArchivalAscComparator extends AbstractRowComparator {

    public final int compare(UrlPattern x, UrlPattern y) {
        ArchivalFilter filterX = (ArchivalFilter)x;
        ArchivalFilter filterY = (ArchivalFilter)y;
        // Only the sign of this difference matters. For example, actions 0 and 2 give -2, so x
        // sorts first.
        int action = filterX.action - filterY.action;
        if (action != 0) {
            return action;
        }

        int compared = compareHosts(filterX, filterY);
        if (compared != 0) {
            return compared;
        }
        compared = compareStrings(filterX.path, filterY.path);
        if (compared != 0) {
            return compared;
        }
        return compareFileNames(filterX, filterY);
    }
}
