package unnamed;

import java.awt.Window;

/**
 * A runnable class that opens the desired dialog from
 * the options page.
 */
final class DialogOpener implements Runnable {

    /** the owning listener */
    private ButtonListener listener;

    /**
     * Creates the class with the given owner.
     *
     * @param ownerListener the owning listener
     */
    DialogOpener(ButtonListener ownerListener) {
        listener = ownerListener;
    }

    /**
     * Disables the launch button and opens the dialog.
     */
    @Override
    public final void run() {
        TextFields buttonFactory = BaseNode.buttonFactory;
        // Disabling before the dialog opens prevents a second launch until refresh enables the
        // button again.
        TextFields.setComponentEnabled(listener.panel.launchButton, false);

        // create the editor dialog
        new PageNavigator(
                (Window)listener.panel.owner.owner.getParent(),
                18,
                listener.panel);
    }
}
