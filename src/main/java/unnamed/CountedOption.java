/*
 * An Item built from an int, with a public defaultValue that starts at 1.
 */
package unnamed;

public final class CountedOption extends Item {
    public int defaultValue = 1;
    
    protected CountedOption(final int n) {
        super(n);
    }
}
