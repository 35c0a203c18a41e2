/*
 * Tree container whose children are, in order, ProxySettingsPanel, HttpPanel, HttpsPanel and
 * FtpPanel, each created with this section as owner.
 */
package unnamed;

final class ProtocolSection extends ProxyPageContainer implements Loadable {

  public ProtocolSection(TreeDialog treeDialog) {
    super(treeDialog);
    this.children = new LeafNode[] {
      new ProxySettingsPanel(this),
      new HttpPanel(this),
      new HttpsPanel(this),
      new FtpPanel(this),
    };
  }

  @Override
  public Object getHelpTarget() {
    return "protocol";
  }

  @Override
  public int getLabelKey() {
    return 826;
  }

  @Override
  public int getTitleId() {
    return 828;
  }

  @Override
  public int getTooltipId() {
    return 827;
  }
}
