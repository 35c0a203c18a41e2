package unnamed;

/**
 * Property map whose values may hold nested sections.
 */
public final class SectionPropertyMap extends ListPropertyMap {
    public SectionPropertyMap(final int type) {
        super(type);
    }
}
