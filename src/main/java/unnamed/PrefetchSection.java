/*
 * Tree container holding a single PrefetchOptionsPanel, with its own help target and message ids.
 */
package unnamed;

final class PrefetchSection extends ProxyPageContainer implements Loadable {

  public PrefetchSection(TreeDialog treeDialog) {
    super(treeDialog);
    this.children = new LeafNode[] {
      new PrefetchOptionsPanel(this),
    };
  }

  @Override
  public Object getHelpTarget() {
    return "prefetch";
  }

  @Override
  public int getLabelKey() {
    // -1 for the key; getLabel instead builds the text from messages joined with HTML line breaks,
    // the second of them in bold.
    return -1;
  }

  @Override
  public String getLabel() {
    return Messages.getMessage(910)
           + "<br>"
           + "<br><b>" + Messages.getMessage(742) + "</b>"
           + "<br>" + Messages.formatMessage(895, helpViewer.resolveDocumentationUrl(Config.SURF_SET, null));
  }

  @Override
  public int getTitleId() {
    return 912;
  }

  @Override
  public int getTooltipId() {
    return 911;
  }
}
