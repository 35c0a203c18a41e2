package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

final class ToggleDescriptionAction extends AbstractAction {

    private MainWindow mainWindow;

    ToggleDescriptionAction(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // remember this setting
        mainWindow.profile.online = !mainWindow.profile.online;

        // and actually get it applied to list settings
        mainWindow.profile.updateDirectFlag();
        // refresh all controls
        mainWindow.refreshControls();

        // update 'toggle' GUI entities
        if (mainWindow.surfModeButton != null) {
            // Message 1065 is used while descriptions are shown, 1064 otherwise.
            String label = Messages.getMessage(mainWindow.profile.online ? 1065 : 1064);
            // Name, accessible description and icon description all get the same label so they
            // stay in step.
            mainWindow.surfModeButton.getAccessibleContext().setAccessibleDescription(label);
            mainWindow.surfModeButton.getAccessibleContext().setAccessibleName(label);
            ((ImageIcon)mainWindow.surfModeButton.getIcon()).setDescription(label);
        }
    }
}
// #end of file
