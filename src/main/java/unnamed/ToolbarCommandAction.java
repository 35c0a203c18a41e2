package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// refresh profile data and update controls
final class ToolbarCommandAction extends AbstractAction {
	
	private MainWindow mainWindow;
	
	ToolbarCommandAction(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}
	
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// reload profile
        mainWindow.profile.applyPendingCacheDirs();
        // The button state depends on the reloaded profile, so the refresh must follow the reload.
        mainWindow.refreshSurfSetButton();
    }
}
// #end of file
