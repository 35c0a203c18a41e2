package unnamed;

/**
 * Window and view state of a mirror or update set window, kept in its ".meta" file by
 * UiSettingsStore (the key each field is stored under is named below).
 */
public final class UiState {
	/** "frame": the set window. */
	public WindowBounds mainBounds = new WindowBounds(10, 10, 850, 490);
	/** "splitSet": divider position of the set list. */
	public int maxRows = 60;
	/** "frameReport": the report window. */
	public WindowBounds secondaryBounds = new WindowBounds(20, 20, 800, 600);
	/** "reportAutoScroll": the report follows new lines. */
	public boolean reportAutoScroll = true;
	/** "frameQuestion": the item detail window. */
	public WindowBounds thirdBounds = new WindowBounds(30, 30, 800, 600);
	/** "splitTree": top divider of the item detail window. */
	public int width = 300;
	/** "splitFilter": main divider of the item detail window. */
	public int height = 200;
	/** "select": name of the selected set. */
	public String defaultName = "default";
	/** "viewUrls": 0 tree, 1 list. */
	public int y = 1;
	/** "filter": index of the item filter. */
	public int x = 0;
	/** "isSubDir". */
	public boolean flag = false;
	/** "masterPassword": the encoded check value of the master password, or null. */
	public String path;
	/** Key bytes derived from the master password while the window is open; not stored. */
	public byte[] data;
}
