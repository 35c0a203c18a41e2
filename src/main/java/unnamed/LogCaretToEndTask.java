/*
 * When run, places the error log area's caret after the last character of its document.
 */
package unnamed;

final class LogCaretToEndTask implements Runnable {
	
	private MainWindow mainWindow;
	
	LogCaretToEndTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}
	
    @Override
    public final void run() {
        mainWindow.errorLogArea.setCaretPosition(mainWindow.errorLogArea.getDocument().getLength());
    }
}
// #end of file
