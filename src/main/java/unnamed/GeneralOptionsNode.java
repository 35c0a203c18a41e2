/*
 * Builds the general options page group: the constructor fills the inherited children array with
 * nine pages, each given this node as owner, and the overrides report the help target "general"
 * and the message ids for title, tooltip and label.
 */
package unnamed;

public class GeneralOptionsNode extends CompositePage {

    public GeneralOptionsNode(TreeDialog owningDialog) {
        super(owningDialog);

        // The array order is the order in which the nine pages are stored as children.
        children = new LeafNode[]{
            new LogPage(this),
            new UrlHistoryPage(this),
            new ProxyServerPage(this),
            new ProxyPanel(this),
            new AccessOptionsPanel(this),
            new BrowserPanel(this),
            new LanguagePanel(this),
            new TaskBarPage(this),
            new DialogLauncherPanel(this)
        };
    }

    @Override
    public final boolean matches(int index) {
        // Only index 0 matches.
        switch (index) {
        case 0:
            return true;
        default:
            return false;
        }
    }

    @Override
    public final Object getHelpTarget() {
        return "general";
    }

    @Override
    public final int getTitleId() {
        return 786;
    }

    @Override
    public final int getTooltipId() {
        return 785;
    }

    @Override
    public final int getLabelKey() {
        return 784;
    }
}
// #end of file
