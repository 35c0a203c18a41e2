package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * The button listener for launching new dialogs.
 */
final class ButtonListener implements ActionListener {

    /** the owning panel */
    final DialogLauncherPanel panel;

    /**
     * Creates the listener with the given owner.
     *
     * @param owner the button owner
     */
    ButtonListener(DialogLauncherPanel owner) {
        panel = owner;
    }

    /**
     * Launches the options dialog.
     *
     * @param event the action performed
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // show the dialog
        SwingUtilities.invokeLater(new DialogOpener(this));
    }
}
