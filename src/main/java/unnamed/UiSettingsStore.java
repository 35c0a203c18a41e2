/*
 * Reads and writes a UiState's window bounds, split sizes and view settings as key/value property
 * text. read applies only the keys that are present, so absent keys leave the existing UiState
 * values untouched. write emits every field in a fixed order. Filter and view modes go through the
 * same two name arrays in both directions.
 */
package unnamed;

import java.io.File;

public final class UiSettingsStore extends AbstractConfigCodec {
	/**
	 * Both read and write depend on array positions, so reordering entries changes what a stored
	 * mode means.
	 */
	private static String[] FILTER_MODES = {"noFilter", "hasFilter", "block", "all"};
	private static String[] VIEW_MODES = {"tree", "list"};

	public File configFile;
	public String metaHeader;
	public String metaFileName;

	/**
	 * With kind "ui", the header ends in "ui-Meta " with a trailing space, and the meta file name
	 * is "ui.meta".
	 */
	public UiSettingsStore(String fileName, String kind) {
		this.configFile = new File(AppConfig.instance.workDir, fileName);
		this.metaHeader = new StringBuilder(40).append("MM3-WebAssistant ").append(kind).append("-Meta ").toString();
		this.metaFileName = new StringBuilder(20).append(kind).append(".meta").toString();
	}

	@Override
	public final void read(PropertyMap props, Object state) {
		UiState uiState = (UiState) state;
		if (uiState != null) {
			if (props.containsKey("frame")) {
				// Each window passes its own four numbers with the stored text: 10,10,850,490
				// here, then 20,20,800,600 and 30,30,800,600.
				uiState.mainBounds = new WindowBounds(props.getString("frame", null), 10, 10, 850, 490);
			}
			if (props.containsKey("splitSet")) {
				uiState.maxRows = props.getPositiveInt("splitSet", 60);
			}
			if (props.containsKey("frameReport")) {
				uiState.secondaryBounds = new WindowBounds(props.getString("frameReport", null), 20, 20, 800, 600);
			}
			if (props.containsKey("reportAutoScroll")) {
				uiState.reportAutoScroll = props.getBoolean("reportAutoScroll", true);
			}
			if (props.containsKey("frameQuestion")) {
				uiState.thirdBounds = new WindowBounds(props.getString("frameQuestion", null), 30, 30, 800, 600);
			}
			if (props.containsKey("splitTree")) {
				uiState.width = props.getPositiveInt("splitTree", 300);
			}
			if (props.containsKey("splitFilter")) {
				uiState.height = props.getPositiveInt("splitFilter", 200);
			}
			if (props.containsKey("select")) {
				uiState.defaultName = props.getString("select", "default");
			}
			if (props.containsKey("viewUrls")) {
				String mode = props.getString("viewUrls", null);
				// The third argument is 1 here, the index of "list"; for filter below it is 0, the
				// index of "noFilter".
				uiState.y = indexOfName(mode, VIEW_MODES, 1);
			}
			if (props.containsKey("filter")) {
				uiState.x = indexOfName(props.getString("filter", null), FILTER_MODES, 0);
			}
			if (props.containsKey("isSubDir")) {
				uiState.flag = props.getBoolean("isSubDir", false);
			}
			if (props.containsKey("masterPassword")) {
				uiState.path = props.getString("masterPassword", null);
			}
		}
	}

	@Override
	protected final void write(StringBuilder buffer, Object state) {
		UiState uiState = (UiState) state;
		if (uiState != null) {
			// Write order differs from read order, which is harmless because read looks up each
			// key by name.
			appendLine(buffer, "frame", uiState.mainBounds);
			appendLong(buffer, "splitSet", uiState.maxRows);
			appendLine(buffer, "frameReport", uiState.secondaryBounds);
			appendBoolean(buffer, "reportAutoScroll", uiState.reportAutoScroll);
			appendLine(buffer, "frameQuestion", uiState.thirdBounds);
			appendLong(buffer, "splitTree", uiState.width);
			appendLong(buffer, "splitFilter", uiState.height);
			appendLine(buffer, "select", uiState.defaultName);
			appendChoice(buffer, "filter", uiState.x, FILTER_MODES);
			appendChoice(buffer, "viewUrls", uiState.y, VIEW_MODES);
			appendBoolean(buffer, "isSubDir", uiState.flag);
			appendLine(buffer, "masterPassword", uiState.path);
		}
	}
}
