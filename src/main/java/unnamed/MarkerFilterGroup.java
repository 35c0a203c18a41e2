/*
 * Holds three marker settings pages under one container owned by a TreeDialog. It creates them in
 * a fixed order and gives each page this group, so the page can reach the owner.
 */
package unnamed;

final class MarkerFilterGroup
		extends ProxyPageContainer
		implements Loadable {
	
	public MarkerFilterGroup(final TreeDialog owner) {
		super(owner);
		children = new LeafNode[] {
				new MarkerLocalLinkFilterPanel(this),
				new MarkerDifferenceFilterPanel(this),
				new MarkerSourceFilterPanel(this),
		};
	}

	@Override
	public final Object getHelpTarget() {
		return "marker";
	}

	@Override
	public final int getTitleId() {
		return 956;
	}

	@Override
	public final int getTooltipId() {
		return 955;
	}

	@Override
	public final int getLabelKey() {
		return 954;
	}

}
