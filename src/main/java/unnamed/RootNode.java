package unnamed;

/**
 * Tree root. SurfSetDialog casts each child to ProxyPageContainer and to GroupNode, so every entry
 * must be both.
 */
final class RootNode extends GroupNode {

    RootNode(final TreeDialog page) {
        super(page);

        children = new GroupNode[]{
                new RootChildNode(this, page),
                new MarkerFilterGroup(page),
                new PrefetchSection(page),
                new FilterPanel(page),
                new ProtocolSection(page),
        };
    }

    /**
     * The root has no page of its own: it is never active, and -1 marks no position or label.
     */
    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final Object getHelpTarget() {
        return null;
    }

    @Override
    public final int getTitleId() {
        return -1;
    }

    @Override
    public final int getTooltipId() {
        return -1;
    }

    @Override
    public final int getLabelKey() {
        return -1;
    }
}
