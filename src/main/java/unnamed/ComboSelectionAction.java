/*
 * Copies the key of the entry chosen in the primary mode combo into the profile's HTML reload
 * time, then refreshes the profile timeout and the tray.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ComboSelectionAction extends AbstractAction {

    private MainWindow mainWindow;

    ComboSelectionAction(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object item = mainWindow.primaryModeCombo.getSelectedItem();

        // With no selection nothing is changed or refreshed.
        if (item != null) {
            mainWindow.profile.htmlReloadTime = ((FlaggedKey)item).key;
            mainWindow.profile.updateTimeout();
            mainWindow.notifyTray();
        }
    }
}
// #end of file
