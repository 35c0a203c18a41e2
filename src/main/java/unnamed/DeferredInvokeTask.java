/*
 * Runnable queued by DeferredInvokeAction that asks the action's main window to show options with
 * index 0.
 */
package unnamed;

final class DeferredInvokeTask implements Runnable {
	
	private DeferredInvokeAction action;
	
	DeferredInvokeTask(DeferredInvokeAction action) {
		this.action = action;
	}

    @Override
    public final void run() {
        action.mainWindow.showOptions(0);
    }
}
// #end of file
