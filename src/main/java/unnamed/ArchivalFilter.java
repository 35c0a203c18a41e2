/*
 * A URL rule with an added action index that the archival dialog shows and edits; toString writes
 * that index in front of the pattern text.
 */
package unnamed;

public class ArchivalFilter extends SimpleUrlRule {

    // index into ArchivalFilterDialog.ARCHIVAL_OPTIONS
    public int action = 1;

    public ArchivalFilter(String text) {
        super(text);
    }

    public final boolean matchesAction(int value) {
        return (this.action == value);
    }

    public String toString() {
        String pattern = getPatternText();
        if (pattern == null) {
            return Integer.toString(action);
        }
        // For example, action 2 with pattern text "abc" gives "2abc".
        return action + pattern;
    }
}
