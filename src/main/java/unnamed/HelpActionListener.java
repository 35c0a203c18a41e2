package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener opens the help topic for the given dialog.
 */
final class HelpActionListener implements ActionListener {

    private TreeDialog dialog;

    /**
     * Create the handler for the owner dialog.
     * 
     * @param dialog the user dialog
     */
    HelpActionListener(TreeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Catch help action event and show help for this dialog.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.showHelp();
    }
}
