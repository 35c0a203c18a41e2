/*
 * When run, places the response log area's caret after the last character of its document.
 */
package unnamed;

final class OutputCaretToEndTask implements Runnable {
	
	private MainWindow mainWindow;
	
	OutputCaretToEndTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}
	
    @Override
    public final void run() {
        mainWindow.responseLogArea.setCaretPosition(mainWindow.responseLogArea.getDocument().getLength());
    }
}
// #end of file
