package unnamed;

/**
 * Group of filter settings pages.
 */
public final class FilterPanel extends ProxyPageContainer implements Loadable {
  /**
   * Groups three filter pages: archival, advertising and session.
   */
  FilterPanel(TreeDialog page) {
    super(page);
    children=new LeafNode[] {
      new ArchivalFilterPanel(this),
      new AdvertisingFilterPanel(this),
      new SessionFilterPanel(this)
    };
  }

  @Override
  public final Object getHelpTarget() {
    return "filter";
  }

  @Override
  public final int getTitleId() {
    return 894;
  }

  @Override
  public final int getTooltipId() {
    return 894;
  }

  @Override
  public final int getLabelKey() {
    // -1 means there is no fixed label key; getLabel() builds the label text instead.
    return -1;
  }

  @Override
  public final String getLabel() {
    // Message 893 is formatted with the link to the filter help page.
    return Messages.formatMessage(893, helpViewer.resolveDocumentationUrl(Config.FILTER, null));
  }
}
