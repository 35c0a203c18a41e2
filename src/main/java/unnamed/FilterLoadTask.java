package unnamed;

/**
 * Shows the help page of the filter lists for a SetEditorDialog's help button.
 */
final class FilterLoadTask implements Runnable {

	private SetEditorDialog dialog;

	FilterLoadTask(SetEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		String[][] data = dialog.getTableData();
		// The documentation page is chosen from data[0] and the first entry of data[1].
		new DisplayTextTask(AppConfig.instance.resolveDocumentationUrl(data[0], data[1][0])).run();
	}
}
