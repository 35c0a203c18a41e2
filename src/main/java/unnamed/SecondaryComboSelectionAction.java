/*
 * Copies the key of the entry chosen in the secondary mode combo into the profile's other reload
 * time, then refreshes the profile timeout and the tray.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SecondaryComboSelectionAction extends AbstractAction {

    private MainWindow mainWindow;

    SecondaryComboSelectionAction(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object item = mainWindow.secondaryModeCombo.getSelectedItem();

        // With no selection nothing is changed or refreshed.
        if (item != null) {
            mainWindow.profile.otherReloadTime = ((FlaggedKey)item).key;
            mainWindow.profile.updateTimeout();
            mainWindow.notifyTray();
        }
    }
}
// #end of file
