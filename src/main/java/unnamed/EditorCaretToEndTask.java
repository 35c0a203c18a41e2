/*
 * When run, places the request log area's caret after the last character of its document.
 */
package unnamed;

final class EditorCaretToEndTask implements Runnable {
	
	private MainWindow mainWindow;
	
	EditorCaretToEndTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}
	
    @Override
    public final void run() {
        mainWindow.requestLogArea.setCaretPosition(mainWindow.requestLogArea.getDocument().getLength());
    }
}
// #end of file
