/*
 * Tree group node for the update pages, created in order UpdatePanel2, UpdatePanel and
 * LicensePage; its label is message 624 formatted with one fixed string.
 */
package unnamed;

public class UpdateGroup extends CompositePage implements Localized {
	public UpdateGroup(TreeDialog treeDialog) {
		super(treeDialog);
		children = new LeafNode[]{new UpdatePanel2(this), new UpdatePanel(this), new LicensePage(this)};
	}

	@Override
	public final Object getHelpTarget() {
		return "update";
	}

	@Override
	public final int getTitleId() {
		return 626;
	}

	@Override
	public final int getTooltipId() {
		return 625;
	}

	@Override
	public final int getLabelKey() {
		return -1;
	}

	@Override
	public final String getLabel() {
		return Messages.formatMessage(624, "2017/84");
	}
}
