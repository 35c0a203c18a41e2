/*
 * Mirror of the ascending archival order. Every key is compared with the operands swapped, so
 * action, host, path and file name all sort descending.
 */
package unnamed;

final class ArchivalDescComparator extends AbstractRowComparator {

    public final int compare(UrlPattern x, UrlPattern y) {
        ArchivalFilter filterX = (ArchivalFilter)x;
        ArchivalFilter filterY = (ArchivalFilter)y;
        // Subtracting x from y reverses the sign. If x has action 2 and y has action 0, the result
        // is -2, so the higher action comes first.
        int action = filterY.action - filterX.action;
        if (action != 0) {
            return action;
        }

        int compared = compareHosts(filterY, filterX);
        if (compared != 0) {
            return compared;
        }
        compared = compareStrings(filterY.path, filterX.path);
        if (compared != 0) {
            return compared;
        }
        return compareFileNames(filterY, filterX);
    }
}
