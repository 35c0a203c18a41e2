package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

/**
 * Class ComboHoverListener updates the main window's
 * status for a combo box when the cursor enters it.
 */
final class ComboHoverListener extends MouseAdapter {
    /**
     * Listens for hover on one combo box and passes that box to the main window's status update.
     */
    private JComboBox comboBox;
    private MainWindow mainWindow;

    /**
     * Constructor.
     *
     * @param box The JComboBox instance to associate this
     * 			  listener with.
     */
    ComboHoverListener(MainWindow mainWindow, JComboBox box) {
    	this.mainWindow = mainWindow;
        comboBox = box;
    }

    /**
     * Entry point called whenever the cursor enters the component.
     *
     * @param e The event descriptor
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
    	// The status is refreshed on entry only; leaving the box changes nothing.
    	mainWindow.updateStatus(comboBox);
    }

    /**
     * Entry point called whenever the cursor exits the component.
     *
     * @param e The event descriptor
     */
    @Override
    public final void mouseExited(MouseEvent e) {
    }
}
// #end of file
